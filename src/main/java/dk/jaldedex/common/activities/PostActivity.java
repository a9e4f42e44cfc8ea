/*
 * Builds an information list from an XML post catalogue. The file name comes from an intent extra
 * or a default, is opened through AppConfig.openFile, and falls back to a bundled raw resource. A
 * SAX parse fills ContentXmlHandler.config, and the entry for the app's language string feeds the
 * list adapter. Tapping a row opens the link in an external browser, a video web view or a plain
 * web view, depending on the row's type.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import dk.jaldedex.common.adapters.PostListAdapter;

import app.results.AppConfig;
import app.results.Catalog;
import app.results.ContentXmlHandler;
import app.results.MenuItem2;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PostActivity extends BaseDrawerActivity  implements AdapterView.OnItemClickListener {
	public Catalog catalog;
	public StickyListHeadersListView listView;
	public PostListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.sticky_header_list);
		setTitleIfEmpty(StringIds.info_title);
		
		try {
			SAXParserFactory spf;
			spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			ContentXmlHandler xmlHandler = new ContentXmlHandler();
			xr.setContentHandler(xmlHandler);

			// The extra's key is the same text as the default file name.
			String filename = getIntent().getStringExtra("post_data.xml");
			if (filename == null)
				filename = "post_data.xml";

			BufferedInputStream is = AppConfig.openFile(this, filename);

			// A null stream from AppConfig.openFile means the bundled raw resource is parsed
			// instead.
			if (is != null) {
				try {
					xr.parse(new InputSource(is));
				} finally {
					is.close();
				}
			} else {
				InputStream raw = getResources().openRawResource(RawResources.post_data);
				try {
					xr.parse(new InputSource(raw));
				} finally {
					raw.close();
				}
			}

			// The result is read from the static ContentXmlHandler.config, not from the handler
			// instance created above.
			catalog = ContentXmlHandler.config;
					
			} catch (Exception e) {
				System.out.println(e);			
			}

		listView = (StickyListHeadersListView)findViewById(ViewIds.list);
		listView.setEmptyView(findViewById(ViewIds.empty));
		// If parsing failed, catalog stays null, no adapter is set, and the list shows its empty
		// view.
		if (catalog != null) {
			adapter = new PostListAdapter(this, catalog.getByKey(getString(StringIds.app_language)).first());
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
		
		
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		MenuItem2 item = (MenuItem2)adapter.getItem(position);
		
		// The type "browser" or "safari", in any letter case, opens the URL outside the app with
		// ACTION_VIEW and skips the in-app views.
		if (item.type.equalsIgnoreCase("browser") || item.type.equalsIgnoreCase("safari")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
			this.startActivity(i); 

			BaseActivity.logBrowserEvent(StringUtils.getDomain(item.url), item.title);

			return;
			
		}
		
		Intent intent;
		
		// Only the type "video" uses VideoWebViewActivity; every other type uses WebViewActivity
		// with the same extras.
		if (item.type.equalsIgnoreCase("video"))
			intent = new Intent(getApplicationContext(), VideoWebViewActivity.class);		
		else
			intent = new Intent(getApplicationContext(), WebViewActivity.class);
		
		intent.putExtra("dk.jaldedex.title", item.title);    		
		intent.putExtra("dk.jaldedex.url_string", item.url);
		intent.putExtra("dk.jaldedex.config", item.config);    		
		intent.putExtra("dk.jaldedex.page_id", item.getPageId());    		
		
		this.startActivity(intent);
		overridePendingTransition(AnimRes.fade_in, AnimRes.hold);		
		
		}
}
