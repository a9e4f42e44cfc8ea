/*
 * An empty DrawerActivity subclass that adds no members of its own.
 */
package dk.jaldedex.common.activities;

public class ProfileBaseActivity extends DrawerActivity {
}
