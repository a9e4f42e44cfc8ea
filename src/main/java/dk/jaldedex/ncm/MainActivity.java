package dk.jaldedex.ncm;

import dk.jaldedex.common.activities.HomeActivity;

/**
 * The launcher: the home screen under the name the app restarts through
 * (getPackageName() + ".MainActivity").
 */
public class MainActivity extends HomeActivity {
}
