// Stand-in for the QuickBlox SDK: extra parameters of a dialog update (none are set here).
package com.quickblox.chat.request;

import com.quickblox.core.request.QBRequestUpdateBuilder;

public class QBDialogRequestBuilder extends QBRequestUpdateBuilder {
}
