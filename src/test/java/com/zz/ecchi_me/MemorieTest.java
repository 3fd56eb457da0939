/*
 * Checks the message editor, memorie, opened from the main screen's spinner. It must show the
 * stored messages, drop unsaved edits when reopened, go up to the main screen, and pass a save on
 * to the main spinner. open() keeps the main activity and its controller in fields, so a test can
 * pause and resume that screen after saving.
 */
package com.zz.ecchi_me;

import static com.zz.ecchi_me.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemorieTest {
	/**
	 * These belong to the main screen that opened the editor. The save test resumes that screen to
	 * see the saved texts in its spinner.
	 */
	private ActivityController<? extends Activity> controller;
	private MainActivity main;

	/** Opens the editor as the main screen's EDIT MESSAGE entry does. */
	private memorie open() throws Exception {
		controller = Launch.launch();
		main = (MainActivity) controller.get();
		((Spinner) main.findViewById(R.id.spinnermessaggio)).setSelection(4);
		// Position 4 is EDIT MESSAGE. Idling lets that selection start the editor, whose recorded
		// intent then builds it.
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(memorie.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void openShowsMessagesAndMenuItemsNavigate() throws Exception {
		memorie editor = open();
		assertEquals("m1", text(editor, R.id.editText1));
		assertEquals("m3", text(editor, R.id.editText3));
		((EditText) editor.findViewById(R.id.editText1)).setText("unsaved");
		// The forward item starts a new editor. Nothing was saved, so it must show m1 again rather
		// than the unsaved text.
		shadowOf(editor).clickMenuItem(R.id.abForwardHoloDark);
		memorie reopened = Robolectric.buildActivity(memorie.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		assertEquals("m1", text(reopened, R.id.editText1));
		shadowOf(reopened).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(reopened).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void saveStoresMessagesForTheMainSpinner() throws Exception {
		memorie editor = open();
		((EditText) editor.findViewById(R.id.editText1)).setText("Arrivo");
		((EditText) editor.findViewById(R.id.editText3)).setText("Sono qui");
		editor.findViewById(R.id.salva).performClick();
		// The spinner is expected to show the saved texts once the main screen pauses and resumes.
		// Message 2 was not edited, so it keeps m2.
		controller.pause().resume();
		Spinner spinner = (Spinner) main.findViewById(R.id.spinnermessaggio);
		assertEquals("Arrivo", spinner.getItemAtPosition(1));
		assertEquals("m2", spinner.getItemAtPosition(2));
		assertEquals("Sono qui", spinner.getItemAtPosition(3));
	}
}
