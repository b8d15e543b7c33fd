/*
 * Dialog that collects an account and a query text, then opens a search line for them in the main
 * screen. The account spinner starts at the stored SettingAuthor value, and each change is written
 * back at once. The query can be prefilled from the intent's "query" extra. OK checks both fields,
 * builds the URI with LineSearch1, wraps it in a PacketOpen and launches MainLaunch; any other
 * button cancels.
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
import com.evdario.soline.twitter.api.line.LineSearch1;
import com.evdario.soline.twitter.setting.SettingAuthor;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.view.SpinnerAuthor;

public class AgentSearch1 extends DialogActivity implements SpinnerAuthor.OnListener, DialogInterface.OnClickListener
{
    private SpinnerAuthor _view_author;
    private EditText      _view_query;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        try {
            Intent intent = getIntent();
            // Optional prefill; without the extra the field starts with no text.
            String query  = intent.getStringExtra("query");

            setIcon(R.drawable.common_ic_launcher);
            setTitle(R.string.agent_search_1);
            setGravity(Gravity.CENTER);
            setView(R.layout.agent_search_1);

            _view_author = (SpinnerAuthor) findViewById(R.id.author);
            _view_query  = (EditText) findViewById(R.id.query);

            // Preselects the last-used account so repeated searches need no new choice.
            _view_author.setValue(SettingAuthor.getValue());
            _view_author.setOnListener(this);
            _view_query.setText(query);
            setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
            // Stops a tap outside from discarding the typed query; only the buttons close the
            // dialog.
            setCanceledOnTouchOutside(false);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Persists each spinner change immediately, so the next dialog reading SettingAuthor opens
     * with this account even if this one is cancelled.
     */
    @Override
    public void onAuthorChanged(String author)
    {
        try {
            SettingAuthor.setValue(author);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try {
            // Only the positive button searches; the negative button, and any other code, falls to
            // cancel().
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String author = _view_author.getValue();

                // The author is checked before the query. Each failed check shows an info message
                // whose Focus.Click callback targets the empty field, and SkipException leaves the
                // dialog open without logging.
                if (TextUtils.isEmpty(author))
                    {
                        DialogMsg.notify(this, R.string.agent_search_1_msg_user, DialogMsg.ICON.INFO,
                                         new Focus.Click(_view_author));
                        throw new App.SkipException();
                    }
                String query = _view_query.getText().toString();
                if (TextUtils.isEmpty(query))
                    {
                        DialogMsg.notify(this, R.string.agent_search_1_msg_query, DialogMsg.ICON.INFO,
                                         new Focus.Click(_view_query));
                        throw new App.SkipException();
                    }
                // LineSearch1 turns the account and raw query text into the line URI that the
                // packet carries.
                String     url    = LineSearch1.getUri(author, query);
                PacketOpen packet = PacketOpen.build(url, 0, false);

                startActivity(MainLaunch.build(packet));
                // Reached only after the launch call returns, so a failure while building or
                // starting keeps the dialog open.
                dismiss();
            }
            else {
                cancel();
            }
        }
        catch (App.SkipException e) {
            ;
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
}
