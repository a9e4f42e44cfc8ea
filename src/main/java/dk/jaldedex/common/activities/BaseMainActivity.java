/*
 * Adds nothing; it inherits BaseLocationActivity's location handling unchanged.
 */
package dk.jaldedex.common.activities;

public class BaseMainActivity extends BaseLocationActivity {

}
