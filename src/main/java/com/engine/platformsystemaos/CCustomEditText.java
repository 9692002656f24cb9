package com.engine.platformsystemaos;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The EditText behind CTextFieldAOS, with the soft keyboard shown or hidden on request.
 */
public class CCustomEditText extends EditText {
	public CCustomEditText( Context context )
	{
		super(context);
	}

	public void ShowKeyboard( boolean bShow )
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if( bShow )
		{
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
		else
		{
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	/**
	 * A new field starts with the keyboard hidden; RequestFocus shows it.
	 */
	public void InitKeyboardStatus()
	{
		ShowKeyboard(false);
	}
}
