/*
 * Shows a dialog for a link passed as the launching intent's data, lists accounts that can open
 * it, and turns the picked account plus link into an in-app view. onCreate stores the Uri in _url,
 * and onAuthorSelected later hands it to getOpenUri together with the chosen account. The
 * resulting URI is read into a PacketOpen and passed to MainLaunch to start the main screen. The
 * only button cancels the dialog.
 */
package com.evdario.soline.twitter.agent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evdario.soline.common.intent.MainLaunch;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.twitter.App;
import com.evdario.soline.twitter.R;
import com.evdario.soline.twitter.api.line.LineProfile;
import com.evdario.soline.twitter.api.line.LineTweet;
import com.evdario.soline.twitter.utility.UtilityLog;
import com.evdario.soline.twitter.utility.UtilityUrl;
import com.evdario.soline.twitter.view.ListAuthor;

public class AgentOpen extends DialogActivity implements ListAuthor.OnListener, DialogInterface.OnClickListener
{
    /**
     * Link taken from the intent in onCreate; onAuthorSelected needs it, so it must be set before
     * any account can be picked.
     */
    private Uri      _url;
    private TextView _view_url;
    private ListAuthor  _view_author;
    /**
     * Given to the author list as its empty view, so it shows while the list has no entries.
     */
    private View     _view_empty;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Any exception during setup, including one from a missing data Uri at url.toString(), is
        // logged and not rethrown.
        try {
            Intent intent  = getIntent();
            Uri    url     = intent.getData();

            _url = url;
            setIcon(R.drawable.common_ic_launcher);
            setTitle(R.string.agent_open);
            setGravity(Gravity.CENTER);
            setView(R.layout.agent_open);

            _view_url    = (TextView) findViewById(R.id.url);
            _view_author = (ListAuthor) findViewById(R.id.author);
            _view_empty  = findViewById(R.id.empty);

            _view_url.setText(url.toString());
            _view_author.setEmptyView(_view_empty);
            _view_author.setOnListener(this);
            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Called by ListAuthor when an account is picked; it builds the open URI for that account and
     * launches it.
     */
    @Override
    public void onAuthorSelected(String author)
    {
        try {
            String url = getOpenUri(author, _url);

            // An empty result means getOpenUri found no user name in the link; the user sees an
            // error, and SkipException ends the handler without logging.
            if (TextUtils.isEmpty(url))
                {
                    DialogMsg.notify(this, R.string.agent_open_err_1, DialogMsg.ICON.ERROR, null);
                    throw new App.SkipException();
                }
            // TextUri.getJson reads the built URI into the PacketOpen that MainLaunch expects.
            PacketOpen packet = TextUri.getJson(url, PacketOpen.class);

            startActivity(MainLaunch.build(packet));
            // Dismissal comes last, so a failure in any earlier step leaves the dialog open for
            // another pick.
            dismiss();
        }
        catch (App.SkipException e) {
            ;
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try {
            cancel();
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Chooses the line type from what UtilityUrl extracts: a user and a tweet id give a tweet
     * line, a user alone gives a profile line, and no user gives null. For example, a link
     * yielding user "abc" and id 5 becomes LineTweet.getOpenUri(author, "abc", 5).
     */
    protected static String getOpenUri(String author, Uri url) throws Exception
    {
        String user  = UtilityUrl.getUserName(url);
        Long   tid   = UtilityUrl.getTweetId(url);
        String rtn = null;

        if ((user != null) && (tid != null)) {
            rtn = LineTweet.getOpenUri(author, user, tid);
        }
        else if (user != null) {
            rtn = LineProfile.getOpenUri(author, user);
        }
        return rtn;
    }
}
