/*
 * Dialog that asks for an account and a query and opens a search line of the LineSearch2 kind for
 * them. The account comes preselected from SettingAuthor, and every spinner change is saved back
 * immediately. The query may be prefilled from the intent's "query" extra. OK validates both
 * values, builds the line URI, wraps it in a PacketOpen and starts the main screen through
 * MainLaunch; the other button cancels.
 */
package com.evdario.soline.twitter.agent;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evdario.soline.common.intent.MainLaunch;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineSearch2;
import com.evdario.soline.twitter.setting.SettingAuthor;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.view.SpinnerAuthor;

public class AgentSearch2 extends DialogActivity implements SpinnerAuthor.OnListener, DialogInterface.OnClickListener {
    private SpinnerAuthor _view_author;
    private EditText _view_query;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try {
            Intent intent = getIntent();
            String query = intent.getStringExtra("query");

            setIcon(R.drawable.common_ic_launcher);
            setTitle(R.string.agent_search_2);
            setGravity(Gravity.CENTER);
            setView(R.layout.agent_search_2);

            _view_author = (SpinnerAuthor) findViewById(R.id.author);
            _view_query  = (EditText) findViewById(R.id.query);

            // Starts from the stored account, so the last choice made in either search dialog
            // carries over.
            _view_author.setValue(SettingAuthor.getValue());
            _view_author.setOnListener(this);
            _view_query.setText(query);
            setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
            // Only the buttons can close the dialog, so typed text is not lost to an outside tap.
            setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onAuthorChanged(String author) {
        try {
            SettingAuthor.setValue(author);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Non-positive buttons cancel without validating anything.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String author = _view_author.getValue();

                // Validation stops at the first empty field: the message focuses that field, and
                // SkipException returns quietly with the dialog still showing.
                if (TextUtils.isEmpty(author)) {
                    DialogMsg.notify(this, R.string.agent_search_2_msg_user, DialogMsg.ICON.INFO, new Focus.Click(_view_author));
                    throw new App.SkipException();
                }

                String query = _view_query.getText().toString();

                if (TextUtils.isEmpty(query)) {
                    DialogMsg.notify(this, R.string.agent_search_2_msg_query, DialogMsg.ICON.INFO, new Focus.Click(_view_query));
                    throw new App.SkipException();
                }

                // Built with LineSearch2, the only step where this dialog's result differs from
                // the other search dialog.
                String url = LineSearch2.getUri(author, query);
                PacketOpen packet = PacketOpen.build(url, 0, false);

                startActivity(MainLaunch.build(packet));
                // Dismisses only after a successful startActivity.
                dismiss();
            } else {
                cancel();
            }
        } catch (App.SkipException e) {
            ;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }
}
