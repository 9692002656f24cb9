/*
 * Manages one single-line text input view laid over the activity on behalf of the engine. Every
 * view change is posted to MainActivity.mHandler, and these runnables run in the order they were
 * posted. Because the constructor posts view creation before RequestFocus, the view always exists
 * when focus is requested. Text changes, the Done, Send and Go actions, and the Enter key all
 * update m_strText and notify the engine through EngineBridge.SendMsg with m_nId. GetText reads
 * m_strText directly, without posting.
 */
package com.engine.platformsystemaos;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CTextFieldAOS {
	/**
	 * Static counter shared by every instance. It gives each new view a distinct id (1, 2, 3…),
	 * incremented on the handler thread.
	 */
	static	int			m_nGenId = 0;
	/**
	 * Sent with each engine message. It stays -1 until a posted SetId runs.
	 */
	int					m_nId;
	/**
	 * The last text captured by a listener; null until the first edit or confirm.
	 */
	String				m_strText;
	
	CCustomEditText							m_EditText;
	private FrameLayout.LayoutParams		m_Layout;

	public CTextFieldAOS()
	{
		MainActivity.mHandler.post( new Runnable(){
	
		public void run()
		{
			// The reset happens inside the runnable. A later SetId is posted after this runnable,
			// so its value is applied after the reset.
			m_nId = -1;
			m_EditText = new CCustomEditText(MainActivity.GetThis());
			m_EditText.setSingleLine();
			m_EditText.setGravity(Gravity.BOTTOM);
			
			m_nGenId++;
			m_EditText.setId(m_nGenId);
			m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			m_EditText.setInputType(InputType.TYPE_CLASS_TEXT);
			
			// The initial frame is 100×100 at (10,10) from the top-left, and it stays until
			// SetFrame changes it.
			m_Layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			m_Layout.gravity = Gravity.TOP;
			m_Layout.setMargins(10, 10, 0, 0);
			m_Layout.width = 100;
			m_Layout.height = 100;
			MainActivity.GetThis().addContentView(m_EditText, m_Layout);
			// REDIRECT EVENT
			m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
			       boolean bHandled = false;
			       // Send, Done and Go all confirm. The text is stored before "TextEditDone" is
			       // sent, so GetText already returns the final value.
			       if( (actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO))
			       {
			    	   m_strText = m_EditText.getText().toString();
			    	   Log.i( "PlatformAOS", "send event");		    	   
	      	   		   EngineBridge.SendMsg( m_nId, 0, "TextEditDone" );
	      	   		   m_EditText.ShowKeyboard( false );
			    	   bHandled = true;
			       }
			       return bHandled;
			    }
			});
			
			m_EditText.setOnKeyListener(new View.OnKeyListener(){
			    @Override
			    public boolean onKey( View v, int keyCode, KeyEvent event ){
			        boolean bHandled = false;
			         
			        // A hardware Enter confirms on key-up only. Key-down events stay unhandled.
			        if ( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) )
			        {
				       m_strText = m_EditText.getText().toString();
		      	   	   EngineBridge.SendMsg( m_nId, 0, "TextEditDone" );
		      	   	   m_EditText.ShowKeyboard( false );
			        	bHandled = true;
			        }
			        if( bHandled )
		    	   	{
		    	   		Log.i("PlatformAOS", "send key event");
		    	   	}
			        return bHandled;
			    }
			});
			TextWatcher watcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					// Fires on every change, including text set through SetText, and each change
					// sends "TextEdited".
					m_strText = s.toString();
					Log.i("PlatformAOS", m_strText);
					EngineBridge.SendMsg( m_nId, 0, "TextEdited" );					
				}	
			};
						
			m_EditText.addTextChangedListener( watcher );
			m_EditText.InitKeyboardStatus();
		}});
		// Posted after the constructor's runnable, so m_EditText exists when the focus request
		// runs.
		this.RequestFocus();
	}
	public void RequestFocus()
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
			{
				m_EditText.clearFocus();
				m_EditText.requestFocus();
				m_EditText.ShowKeyboard( true );				
			}});
	}
	
	/**
	 * After this runs, m_EditText is null. SetMaxLen checks for that; the other posted setters do
	 * not, so they must not be called after removal.
	 */
	public void RemoveView()
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_EditText.clearFocus();
			m_EditText.ShowKeyboard( false );
			MainActivity.GetThis().RemoveView(m_EditText);
			m_EditText.setVisibility(View.GONE);
			m_EditText = null;							
		}});
	}
	public void SetFontSize( final float fSize )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_EditText.setTextSize(fSize);
		}});
	}
	public void SetInputType( final int nType )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_EditText.setInputType(nType);
		}});
	}
	public void SetHint(final String strHint )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_EditText.setHint(strHint);
		}});
	}
	/**
	 * Reuses the shared m_Layout, setting the left and top margins as the position and replacing
	 * the width and height.
	 */
	public void SetFrame( final int nX, final int nY, final int nWidth, final int nHeight )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_Layout.setMargins(nX, nY, 0, 0);
			m_Layout.width = nWidth;
			m_Layout.height = nHeight;
			m_EditText.setLayoutParams(m_Layout);		
		}});
	}
	public void SetText( final String strText )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			m_EditText.setText(strText);
		}});
	}
	/**
	 * Replaces any existing filters with a single length filter, and does nothing once the view
	 * has been removed.
	 */
	public void SetMaxLen( final int nLen )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() 
		{
			if( m_EditText != null )
			{
				InputFilter[] arrayFilter = new InputFilter[1];
				arrayFilter[0] = new InputFilter.LengthFilter( nLen );
				m_EditText.setFilters(arrayFilter);
			}
		}});
	}
	/**
	 * Reads the field directly, so it returns the last text a listener captured.
	 */
	public String GetText( )
	{
		return m_strText;
	}
	/**
	 * Posted so that it runs after the constructor's reset of m_nId to -1.
	 */
	public void SetId( final int nId )
	{
		MainActivity.mHandler.post( new Runnable(){public void run() {
			 m_nId = nId;
		}});
	}
}
