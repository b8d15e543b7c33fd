package com.evdario.soline.twitter;

import static org.junit.Assert.*;

import com.evdario.soline.twitter.example.Host;
import com.evdario.soline.twitter.proxy.Proxy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test
  public void starts() throws Exception {
    Host host = new Host();
    assertTrue(Proxy.isBind());
    assertNotNull(host.server);
    List<String> lines = host.signIn("alice");
    System.out.println(lines);
    System.out.println(host.out);
    System.out.println(host.server.getLine(lines.get(0)));
    System.out.println(host.server.getEntry(lines.get(0)));
  }
}
