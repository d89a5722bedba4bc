// Stand-in for the QuickBlox SDK: filters, sort, skip and limit of a chat history request.
package com.quickblox.chat.request;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBMessageGetBuilder extends QBRequestGetBuilder {

    private final List<Object[]> rules = new ArrayList<>();
    private String sortDescField;
    private boolean markAsRead = true;

    public QBMessageGetBuilder addRule(String field, String operator, Object value) {
        rules.add(new Object[]{field, operator, value});
        return this;
    }

    public QBMessageGetBuilder sortDesc(String field) {
        sortDescField = field;
        return this;
    }

    public QBMessageGetBuilder markAsRead(boolean markAsRead) {
        this.markAsRead = markAsRead;
        return this;
    }

    public boolean isMarkAsRead() {
        return markAsRead;
    }

    // the page of the history (oldest first unless sorted) that this request asks for
    public ArrayList<QBChatMessage> select(List<QBChatMessage> history) throws QBResponseException {
        ArrayList<QBChatMessage> found = new ArrayList<>();
        for (QBChatMessage message : history) {
            if (matches(message)) found.add(message);
        }
        if (sortDescField != null) {
            if (!"date_sent".equals(sortDescField)) {
                throw new QBResponseException(422, "Unsupported sort field: " + sortDescField);
            }
            Collections.sort(found, (a, b) -> Long.compare(b.getDateSent(), a.getDateSent()));
        }
        int from = Math.min(skip, found.size());
        int to = Math.min(from + limit, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    private boolean matches(QBChatMessage message) throws QBResponseException {
        for (Object[] rule : rules) {
            String field = (String) rule[0];
            String operator = (String) rule[1];
            String value = String.valueOf(rule[2]);
            if ("attachments.type".equals(field) && ("eq".equals(operator) || "ne".equals(operator))) {
                boolean found = false;
                for (QBAttachment attachment : message.getAttachments()) {
                    if (value.equals(attachment.getType())) found = true;
                }
                if (found != "eq".equals(operator)) return false;
            } else if ("date_sent".equals(field)) {
                long dateSent = message.getDateSent();
                long limitValue = Long.parseLong(value);
                boolean ok;
                switch (operator) {
                    case "lt": ok = dateSent < limitValue; break;
                    case "lte": ok = dateSent <= limitValue; break;
                    case "gt": ok = dateSent > limitValue; break;
                    case "gte": ok = dateSent >= limitValue; break;
                    case "eq": ok = dateSent == limitValue; break;
                    case "ne": ok = dateSent != limitValue; break;
                    default: throw new QBResponseException(422, "Unsupported operator: " + operator);
                }
                if (!ok) return false;
            } else {
                throw new QBResponseException(422, "Unsupported filter: " + field + " " + operator);
            }
        }
        return true;
    }
}
