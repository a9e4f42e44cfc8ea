/* Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (see FirebaseDynamicLinks, which finds none). */
package com.google.firebase.dynamiclinks;

public class PendingDynamicLinkData {
}
