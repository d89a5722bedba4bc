// Stand-in for the QuickBlox SDK: extra parameters of an update request (none are set here).
package com.quickblox.core.request;

public class QBRequestUpdateBuilder {
}
