package de.rendavia.mticket.request;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.core.TestDevice;

import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.backend.BackendManager;

import app.storage.ErrorException;
import app.storage.StaticManifestItemRequest;

/**
 * The shop's own check of the backend's answer signature: an answer signed with another key than
 * the backend's is refused. A plain Application with the app's shop backend selected (as
 * TicketLauncher.initTicketing does), so no content download of the app is left running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerSignatureTest {

    @After
    public void signRightAgain() {
        System.clearProperty("stubserver.shopAnswerKey");
    }

    @Test
    public void answerSignedWithAnotherKeyIsRejected() throws Exception {
        final Application app = TestDevice.startApp();
        TickeosLibrary.setBackendKey(app, "avg-live");
        BackendManager.initialize(app);
        // the stand-in checks the request as usual, but signs its answer with a wrong key
        System.setProperty("stubserver.shopAnswerKey", "not-the-backend-key");
        try {
            new StaticManifestItemRequest(app).execute();
            fail("a wrongly signed manifest was accepted");
        } catch (ErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("of Server response is invalid"));
        }
    }
}
