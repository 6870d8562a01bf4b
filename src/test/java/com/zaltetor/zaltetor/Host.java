package com.zaltetor.zaltetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zaltetor.zaltetor.service.SipService;
import com.zaltetor.zaltetor.stubs.AccountServer;
import com.zaltetor.zaltetor.stubs.PhoneContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;

/**
 * The host's part, as a phone would do it: the account server on this machine, the phone's
 * contacts, the SIP service bound, and background work run in order.
 */
public final class Host {
    public static AccountServer server;
    public static SipService sipService;

    /** Starts the account server on 443 with the given data file and does the rest of the host's part. */
    public static void start(Path data) throws Exception {
        server = new AccountServer(data);
        server.start(443);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        bindSipService();
    }

    /** Binds SipService as the phone would on the app's bindService, which registers the account. */
    public static void bindSipService() {
        Application app = RuntimeEnvironment.getApplication();
        sipService = Robolectric.setupService(SipService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class),
                sipService.onBind(new Intent("com.zaltetor.zaltetor.service.SipService")));
    }

    public static void stop() {
        server.stop();
    }

    /** Adds a contact with one phone to the phone's contacts; returns the contact's Uri. */
    public static Uri addContact(String name, int type, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        phone.put(Phone.CONTACT_ID, uri.getLastPathSegment());
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
        return uri;
    }

    /** Runs what the main thread has been handed. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
