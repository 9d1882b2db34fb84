/*
 * Base for tests that run the real app. Once per class, a local HTTP server serves a temporary
 * folder and the JVM's HTTP proxy points at it, so the app's downloads read files the tests place
 * there. Before each test, Inspector is built and resumed with AsyncTasks run synchronously.
 * Subclasses call plugins through callPlugin, read the page's last script with lastJavascript and
 * drain the main looper with idle.
 */
package com.brivimex.inspectoralbatros;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.DroidGap;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import downloads.DownloadServer;

/**
 * Starts the app as Android would: Inspector in Robolectric, the download server stand-in as the
 * JVM's HTTP proxy, AsyncTasks run at once (their result kept), plugins called through the page's
 * bridge from a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  protected static File served;
  private static HttpServer server;
  protected Inspector inspector;
  protected Future<?> lastTask;

  @BeforeClass
  public static void startDownloadServer() throws Exception {
    served = Files.createTempDirectory("served").toFile();
    // Matches the android/ folder of the app's download address, so served files go under
    // served/android.
    new File(served, "android").mkdirs();
    // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
    server = DownloadServer.start(served, 0);
    System.setProperty("http.proxyHost", "localhost");
    // Plain HTTP requests to any host now go to the local server.
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterClass
  public static void stopDownloadServer() {
    server.stop(0);
  }

  @Before
  public void startInspector() {
    // Clears a screen left by an earlier test, since the field is static.
    HSSActivity.current = null;
    ShadowPausedAsyncTask.overrideExecutor(new Executor() {
      public void execute(Runnable task) {
        task.run();
        // AsyncTask hands its executor a FutureTask, so this cast holds; the task has already
        // finished, so lastTaskResult returns at once.
        lastTask = (Future<?>) task;
      }
    });
    inspector = Robolectric.buildActivity(Inspector.class).setup().get();
    idle();
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected Object lastTaskResult() throws Exception {
    return lastTask.get(10, SECONDS);
  }

  /** What the page's cordova.exec(…, service, action, args) does. */
  protected boolean callPlugin(final String service, final String action, final String args) throws Exception {
    final DroidGap.Bridge bridge = (DroidGap.Bridge) shadowOf(inspector.appView).getJavascriptInterface("cordovaNative");
    FutureTask<Boolean> call = new FutureTask<Boolean>(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        // The callback id is fixed as callback1, which the page's success scripts then name.
        return bridge.exec(service, action, "callback1", args);
      }
    });
    // The call waits on its own thread for up to 10 seconds, while idle afterwards runs what it
    // posted to the main looper.
    new Thread(call).start();
    boolean answer = call.get(10, SECONDS);
    idle();
    return answer;
  }

  protected String lastJavascript() {
    // Returns null when the page has evaluated no script yet.
    return shadowOf(inspector.appView).getLastEvaluatedJavascript();
  }
}
