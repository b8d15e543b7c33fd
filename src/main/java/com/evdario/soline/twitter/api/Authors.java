/*
 * Stores and reads per-account Twitter credentials through DataResolverMainAccess. Each method
 * that takes an account name first normalises it with UtilityUser, so writes and reads use the
 * same key. Tokens are stored as comma-separated numbers from UtilityAuth.encode and restored by
 * the reverse path in getAccessToken.
 */
package com.evdario.soline.twitter.api;

import android.util.Pair;

import com.evdario.soline.common.utility.UtilityAuth;
import com.evdario.soline.twitter.data.resolver.DataResolverMainAccess;
import com.evdario.soline.twitter.utility.UtilityUser;

import java.nio.LongBuffer;

import twitter4j.auth.AccessToken;

public class Authors
{
    public static final boolean exist(String author)
    {
        author = UtilityUser.getNormalName(author);
        // True only if the store has at least one record for the normalised name.
        return DataResolverMainAccess.getCount(author) > 0;
    }

    /**
     * The record links the normalised account key to the token's screen name and the encoded token
     * and secret.
     */
    public static final void put(String author, AccessToken token) throws Exception
    {
        author = UtilityUser.getNormalName(author);

        String screenName  = token.getScreenName();
        String token_token = encode(token.getToken());
        String token_secret = encode(token.getTokenSecret());

        DataResolverMainAccess.set(author, screenName, token_token, token_secret);
    }

    public static final void remove(String author)
    {
        author = UtilityUser.getNormalName(author);
        // The true flag is passed through to DataResolverMainAccess.delete.
        DataResolverMainAccess.delete(author, true);
    }

    /**
     * Removes every stored account.
     */
    public static final void remove()
    {
        DataResolverMainAccess.delete();
    }

    public static final String getScreenName(String author)
    {
        author = UtilityUser.getNormalName(author);
        return DataResolverMainAccess.getScreenName(author);
    }

    /**
     * Decodes both stored strings back into an AccessToken; a value that does not parse makes
     * decode throw.
     */
    public static final AccessToken getAccessToken(String author)
    {
        author = UtilityUser.getNormalName(author);

        Pair<String, String> data = DataResolverMainAccess.getTokenSecret(author);
        String               token = decode(data.first);
        String               secret = decode(data.second);

        return new AccessToken(token, secret);
    }

    /**
     * Joins the encoded longs with commas and no spaces, for example {12, 34} becomes "12,34".
     */
    private static final String encode(String value)
    {
        long[] array = UtilityAuth.encode(value);

        StringBuilder builder = new StringBuilder();

        for (long tmp : array) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(tmp);
        }
        return builder.toString();
    }

    /**
     * Reverses encode: "12,34" splits into two parts, fills a LongBuffer sized exactly to the part
     * count, and passes its backing array to UtilityAuth.decode. A part that is not a valid long
     * throws NumberFormatException.
     */
    private static final String decode(String value)
    {
        String[]   array  = value.split(",");
        LongBuffer buffer = LongBuffer.allocate(array.length);

        for (String tmp : array) {
            long v = Long.parseLong(tmp);

            buffer.put(v);
        }
        return UtilityAuth.decode(buffer.array());
    }
}
