/*
 * Tests CTextFieldAOS against the CCustomEditText it adds to MainActivity. Setters post their work
 * to the main looper, so each test runs the queue with idle() before reading the view. Events
 * reach the engine as SendMsg log lines, counted with CJavaUtilTest's helpers.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CTextFieldAOSTest {
	private MainActivity activity;
	private CTextFieldAOS field;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Resetting the static counter gives the first field view id 1, which view(1) and
		// assertFrame rely on.
		CTextFieldAOS.m_nGenId = 0;
		field = new CTextFieldAOS();
		// The field's view is only added once the posted work runs.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CCustomEditText view(int nViewId) {
		return activity.findViewById(nViewId);
	}

	private boolean keyboardShown() {
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	private void assertFrame(int nX, int nY, int nWidth, int nHeight) {
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view(1).getLayoutParams();
		assertEquals(nWidth, layout.width);
		assertEquals(nHeight, layout.height);
		assertEquals(nX, layout.leftMargin);
		assertEquals(nY, layout.topMargin);
	}

	@Test
	public void newFieldsGetIdsAndDefaultFrame() {
		// A new field starts at margin 10,10 and 100 by 100, focused and with the keyboard
		// showing.
		assertFrame(10, 10, 100, 100);
		assertTrue(view(1).hasFocus());
		assertTrue(keyboardShown());
		new CTextFieldAOS();
		idle();
		assertNotNull(view(2));
	}

	@Test
	public void settersReachTheView() {
		field.SetFrame(20, 30, 200, 50);
		field.SetText("abc");
		field.SetHint("name");
		field.SetFontSize(18f);
		field.SetInputType(InputType.TYPE_CLASS_NUMBER);
		idle();
		assertFrame(20, 30, 200, 50);
		CCustomEditText edit = view(1);
		assertEquals("abc", edit.getText().toString());
		assertEquals("name", edit.getHint().toString());
		assertEquals(18f, edit.getTextSize(), 0.01f);
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		field.SetMaxLen(3);
		field.SetText("abcdef");
		idle();
		// With a maximum length of 3, "abcdef" is cut to "abc".
		assertEquals("abc", edit.getText().toString());
	}

	@Test
	public void typingSendsTextEditedWithId() {
		field.SetId(5);
		idle();
		view(1).setText("hi");
		// Each change to the text sends TextEdited with the id given to SetId.
		assertTrue(CJavaUtilTest.engineGot("SendMsg id=5 param=0 msg=TextEdited"));
		assertEquals("hi", field.GetText());
	}

	@Test
	public void imeDoneAndEnterSendTextEditDoneAndHideKeyboard() {
		CCustomEditText edit = view(1);
		edit.getText().append("done");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A field never given an id reports -1.
		assertTrue(CJavaUtilTest.engineGot("SendMsg id=-1 param=0 msg=TextEditDone"));
		assertEquals("done", field.GetText());
		assertFalse(keyboardShown());

		field.RequestFocus();
		idle();
		assertTrue(keyboardShown());
		// Enter on key up ends editing just as IME Done does, so the count reaches 2 and the
		// keyboard hides again.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(2, CJavaUtilTest.engineCount("SendMsg id=-1 param=0 msg=TextEditDone"));
		assertFalse(keyboardShown());
	}

	@Test
	public void removeViewTakesFieldOut() {
		field.RemoveView();
		idle();
		assertNull(view(1));
	}
}
