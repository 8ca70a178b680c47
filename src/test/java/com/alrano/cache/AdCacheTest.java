/*
 * Robolectric tests of the encrypted ad file cache. They cover parsing a cached ad's JSON and its
 * defaults, a store and load round trip, loading a file that is not cipher text, deleting by
 * timestamp, and ActivityHost's choice of the newest module of a zone. Each test builds an
 * AdFileCache on the Robolectric application context and writes files straight into its cacheDir.
 */
package com.alrano.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
  /**
   * A full module body. It has config fields, one click tracking URL mapped to a landing URL,
   * html, and a cacheExpiry of 60, which ActivityHost reads as seconds.
   */
  private static final String AD = "{\"config\":{\"w\":320,\"h\":50,\"positionX\":1,\"positionY\":2,\"shouldClickTrack\":1,"
      + "\"realTimeCloseTracking\":0,\"realTimeClickTracking\":1,\"closeTrackingUrl\":\"http://t/close\",\"fullScreen\":0,"
      + "\"maskAlpha\":0.8,\"urls\":[{\"clickTrackingUrl\":\"http://t/click\",\"landingUrl\":\"http://land\"}]},"
      + "\"html\":\"<p>ad</p>\",\"cacheExpiry\":60}";
  private AdFileCache cache;

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    cache = new AdFileCache(context);
  }

  /**
   * Creates an empty file. The deletion test needs only file names, not content.
   */
  private static File touch(File dir, String name) throws Exception {
    File f = new File(dir, name);
    new FileOutputStream(f).close();
    return f;
  }

  @Test
  public void parsesAnAdAndItsDefaults() throws Exception {
    CachedAd ad = CachedAd.fromJson(new JSONObject(AD));
    assertEquals(320, ad.width);
    assertEquals(50, ad.height);
    assertEquals(0.8f, ad.maskAlpha, 0.001);
    assertTrue(ad.shouldClickTrack);
    assertFalse(ad.realTimeCloseTracking);
    assertEquals("http://t/click", ad.clickTrackUrls.get("http://land"));
    assertEquals("<p>ad</p>", ad.html);
    assertEquals(60, ad.cacheExpiry);

    // With maskAlpha and cacheExpiry removed, the parser falls back to 0.5 and to 21 days in
    // seconds (21*24*60*60 = 1814400). Removing positionX as well makes fromJson return null, so
    // that field is required.
    JSONObject plain = new JSONObject(AD);
    plain.getJSONObject("config").remove("maskAlpha");
    plain.remove("cacheExpiry");
    CachedAd defaults = CachedAd.fromJson(plain);
    assertEquals(0.5f, defaults.maskAlpha, 0.001);
    assertEquals(21 * 24 * 60 * 60, defaults.cacheExpiry);

    plain.getJSONObject("config").remove("positionX");
    assertNull(CachedAd.fromJson(plain));
  }

  @Test
  public void storesEncryptedAndLoadsBack() throws Exception {
    // The asserted timestamp of 1000 comes from this call, made before the file is chosen.
    cache.setTimeStamp(1000);
    File f = cache.adFileFor("zone");
    assertTrue(cache.storeAd(f, CachedAd.fromJson(new JSONObject(AD))));
    // The raw bytes are read as ISO-8859-1, so each byte becomes one char. The plain html must not
    // appear in the stored file.
    assertFalse(new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("<p>ad</p>"));
    assertEquals("<p>ad</p>", cache.loadAd(f).html);
    assertEquals(1000, AdFileCache.getTimeStampFromAdFile(f));
  }

  @Test
  public void aFileThatIsNotCipherTextLoadsAsNullAndIsDeleted() throws Exception {
    // The name is in the zone_timestamp_ad form, but the content cannot be decrypted. loadAd must
    // return null and remove the file.
    File f = new File(cache.cacheDir, "zone_2000_ad");
    FileOutputStream out = new FileOutputStream(f);
    out.write("not cipher text at all".getBytes());
    out.close();
    assertNull(cache.loadAd(f));
    assertFalse(f.exists());
  }

  @Test
  public void deletesOnlyTheFilesOfOneTimestamp() throws Exception {
    File a = touch(cache.cacheDir, "one_3000_ad");
    File b = touch(cache.cacheDir, "two_3000_ad");
    File c = touch(cache.cacheDir, "one_4000_ad");
    // Deleting by one_3000_ad removes every file with timestamp 3000, whatever its zone, and keeps
    // one_4000_ad. A name without a timestamp part returns false.
    assertTrue(cache.deleteAdFilesByTimestamp(a));
    assertArrayEquals(new boolean[] {false, false, true}, new boolean[] {a.exists(), b.exists(), c.exists()});
    assertFalse(cache.deleteAdFilesByTimestamp(new File(cache.cacheDir, "badname")));
  }

  @Test
  public void theHostFindsTheNewestModuleOfAZone() throws Exception {
    ActivityHost host = new ActivityHost(RuntimeEnvironment.getApplication());
    // A body with no config is not a module, so store returns null.
    assertNull(host.store("zone", "{\"html\":\"no config\"}"));
    assertEquals("<p>ad</p>", host.store("zone", AD));
    // The sleep keeps the two stores' millisecond timestamps, and so their file names, apart.
    Thread.sleep(5);
    host.store("zone", AD.replace("<p>ad</p>", "<p>newer</p>"));
    File[] files = cache.cacheDir.listFiles(new AdSuffixFilter(cache));
    // Sorted by name, files[0] is the older store and files[1] the newer one. Both names share the
    // zone prefix and differ only in timestamp digits of equal length.
    java.util.Arrays.sort(files);
    files[0].setLastModified(System.currentTimeMillis() - 20000);
    files[1].setLastModified(System.currentTimeMillis() - 10000);
    assertEquals("<p>newer</p>", host.html("zone"));
    // Aging the older file far past 60 seconds changes nothing. html reads only the file with the
    // latest modification time, files[1], and it measures that file's age from the timestamp in
    // its name, which is only milliseconds old.
    files[0].setLastModified(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000);
    assertEquals("<p>newer</p>", host.html("zone"));
    // No file name starts with "other_", so the result is null.
    assertNull(host.html("other"));
  }
}
