/*
 * Checks error reporting end to end against an HTTP server run as a child Java process. A long
 * press on a verse or hymn, the report item and OK send a report, and each test compares the line
 * the server prints with the answer page shown in a dialog. Once the server is stopped, the dialog
 * shows an error message instead.
 */
package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.dralelia.error.ErrorReportManager;
import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private Process server;
    private BufferedReader serverOutput;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        int port;
        // Binding port 0 lets the system choose a free port, and the socket closes at once so the
        // child server can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ReportServer.java", String.valueOf(port)).start();
        serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        // The server's first line is read before anything else, which blocks until the server is
        // listening, so no report is sent before it can accept one.
        assertEquals("listening on " + port, serverOutput.readLine());
        // Points error reports at the local server through the property named by
        // ErrorReportManager; tearDown clears it again.
        System.setProperty(ErrorReportManager.ERROR_REPORT_URI_PROPERTY, "http://127.0.0.1:" + port + "/report");
    }

    @After
    public void tearDown() {
        server.destroy();
        System.clearProperty(ErrorReportManager.ERROR_REPORT_URI_PROPERTY);
    }

    /**
     * Picks the report item in the long-press menu and confirms it. A server reply is shown as
     * HTML in a WebView inside the answer dialog, while a failure shows plain message text, so
     * both cases are read here.
     */
    private static String report() {
        Screens.choose("Signaler une erreur");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView page = Screens.find(answer.getWindow().getDecorView(), WebView.class);
        if (page == null) {
            return ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
        }
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void reportsOfAVerseAndAHymnReachTheServerAndItsAnswerIsShown() throws Exception {
        ReadActivity read = Screens.launch();
        Screens.find(read, BaibolyWebListView.class).onItemLongClicked("", "VERSE", "3");
        String answer = report();
        // The server numbers the reports it receives from 1 and prints the place each one carried,
        // here the verse pressed above.
        assertEquals("report 1: BAIBOLY 0/0#3", serverOutput.readLine());
        assertTrue(answer, answer.contains("<p>Signalement n\u00b0 1 re\u00e7u : BAIBOLY 0/0#3. Merci !</p>"));

        read.selectF(null);
        read.findViewById(R.id.next).performClick();
        Screens.find(read, FihiranaWebListView.class).onItemLongClicked("fp", "P", null);
        answer = report();
        assertEquals("report 2: FIHIRANA 0/1", serverOutput.readLine());
        assertTrue(answer, answer.contains("re\u00e7u : FIHIRANA 0/1"));

        // waitFor ensures the server is gone before the third report, so that report must fail to
        // connect.
        server.destroy();
        server.waitFor();
        Screens.find(read, FihiranaWebListView.class).onItemLongClicked("fp", "P", null);
        assertTrue(report().startsWith("Une erreur s'est produite."));
    }
}
