package dk.jaldedex.common.activities;

/**
 * The photo screen: the social screen reading the file the drawer passes under
 * "social_data.xml" (photo_data.xml), under its own name for analytics ("Photo").
 */
public class PhotoActivity extends SocialActivity {
}
