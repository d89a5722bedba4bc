/*
 * Shared base for chat activities. It sorts chat messages newest first and restyles popup menu
 * titles with a custom typeface span. Subclasses call these helpers directly, and the class keeps
 * no state of its own.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.helpers.CustomTypefaceSpan;

import java.util.Collections;
import java.util.List;

public class BaseMainActivity extends AppCompatActivity {
    /**
     * Sorts the caller's list in place, so the passed list itself ends up reordered.
     */
    protected void sortMessages(List<QBChatMessage> messages) {
        // Puts the later send date first. For dates 5 and 9, m1=5 and m2=9 returns 1, so 9 comes
        // before 5. Equal dates return 0, and the stable Collections.sort keeps their original
        // order.
        Collections.sort(messages, (m1, m2) -> {
            if (m2.getDateSent() < m1.getDateSent()) return -1;
            return m2.getDateSent() > m1.getDateSent() ? 1 : 0;
        });
    }

    protected void applyFontToMenuItem(PopupMenu pop) {
        Menu m = pop.getMenu();
        // Only the menu's direct items are visited, so items inside submenus keep their plain
        // titles.
        for (int i = 0; i < m.size(); i++) {
            MenuItem menuItem = m.getItem(i);
            applyFont(menuItem);
        }
    }

    private void applyFont(MenuItem item) {
        // The span runs from 0 to the full title length, and the spanned copy replaces the item's
        // title.
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan(), 0, spannableString.length(), 18);
        item.setTitle(spannableString);
    }

}
