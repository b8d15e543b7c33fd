/*
 * Creates twitter4j clients that share one configuration, built once when the class loads, holding
 * the consumer key and secret decoded by UtilityAuth. get() returns a new client on each call; the
 * overload also sets a user access token on it.
 */
package com.evdario.soline.twitter.api;

import com.evdario.soline.common.utility.UtilityAuth;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class API
{
    /**
     * Built during static initialisation, so a failure in decoding the credentials surfaces when
     * the class is first used.
     */
    private static final Configuration _config = buildConfig();

    private static final Configuration buildConfig()
    {
        ConfigurationBuilder builder = new ConfigurationBuilder();

        builder.setOAuthConsumerKey(UtilityAuth.decode(CONSUMER.KEY));
        builder.setOAuthConsumerSecret(UtilityAuth.decode(CONSUMER.SECRET));
        return builder.build();
    }

    public static final Twitter get()
    {
        // A new factory and client on every call, so callers never share token state.
        TwitterFactory factory = new TwitterFactory(_config);
        Twitter        rtn     = factory.getInstance();

        return rtn;
    }

    /**
     * Returns a client that acts as the user whose token is given, as Authors.getAccessToken
     * produces.
     */
    public static final Twitter get(AccessToken token)
    {
        Twitter rtn = get();

        rtn.setOAuthAccessToken(token);
        return rtn;
    }

    // OAuth consumer credentials, encoded for UtilityAuth.decode (placeholders)
    private static final class CONSUMER
    {
        /**
         * Encoded form read only by buildConfig through UtilityAuth.decode.
         */
        public static final long[] KEY = {
            0L
        };
        public static final long[] SECRET = {
            0L
        };
    }
}
