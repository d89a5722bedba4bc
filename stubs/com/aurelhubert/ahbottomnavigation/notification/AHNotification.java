// Stand-in for AHBottomNavigation: a tab's badge; the code only makes empty ones, which clear the badge.
package com.aurelhubert.ahbottomnavigation.notification;

public class AHNotification {
}
