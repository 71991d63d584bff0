/*
 * A dialog for jumping to a title, chapter or playback time. TCT_state selects the mode: 0 is
 * title, 1 is chapter, 2 is time. The type button cycles through the modes, and any tagged sibling
 * of it acts as a digit key. Digits build a value capped by the limit that Video reports into
 * oldData. OK then re-queries that limit, checks the input against it, calls Video.exec_play and
 * issues the jump. Every dismiss sets bit 0x02 in Video.GotoSettingRunning.
 */
package com.android.sdvdplayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class GotoSetting extends Dialog {
	
	private int TCT_state;
	private Button onTCT_btn;
	private Button onGotoOK_btn;
	private TextView mShowText;
	/**
	 * Last limit from Video. In title and chapter mode its low byte is the count and -1 means no
	 * info. In time mode it is total seconds and 0 means no info.
	 */
	private int oldData;
	private Context context;
	private String showStr = "";
	
	/**
	 * Raw typed digits; inputValue is their parsed value, in seconds when in time mode.
	 */
	private StringBuilder inputStr = new StringBuilder();
	private int inputValue = 0;
	
	public GotoSetting(Context context) {
		
		super(context);
		this.context = context;
		TCT_state = 0;		
	}	
	
	private View.OnClickListener OnTCTListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Changing mode discards any typed input.
			inputValue = 0;
			if(inputStr.length() != 0) {
				inputStr.delete(0, inputStr.length());		
			}
			if(TCT_state == 0){
				onTCT_btn.setBackgroundResource(R.drawable.dvd_popup_chapter);
				TCT_state = 1;
			}
			else if (TCT_state == 1) {
				onTCT_btn.setBackgroundResource(R.drawable.dvd_popup_time);
				TCT_state = 2;
			}
			else if(TCT_state == 2) {
				// From time mode a DVD returns to title mode, while other discs skip title mode
				// and go to chapter.
				if (SDVDPlayer.DiscType == Globals.DiscTypeDvd) {
					onTCT_btn.setBackgroundResource(R.drawable.dvd_popup_title);
					TCT_state = 0;
					oldData = Video.setTitleNumber(0);
				} else {
					onTCT_btn.setBackgroundResource(R.drawable.dvd_popup_chapter);
					TCT_state = 1;
					oldData = Video.setChapterNumber(0);
				}
				
			}
			updateShowInfo();
		}
	};
	
	public void onNumClick(View view) {
		// The view tag must be a digit string, or Integer.valueOf throws NumberFormatException.
		int num = Integer.valueOf((String) view.getTag());
		switch(TCT_state) {
		case 0:
		case 1:
			int total = oldData & 0xFF;
			// A digit is rejected if it would pass the count; for example, with 12 chapters and 1
			// typed, pressing 3 gives 13, so the input stays 1.
			if(inputValue*10 + num <= total) {
				inputValue *= 10;
				inputValue +=num;
				inputStr.append(view.getTag());
			}
			mShowText.setText(inputValue + showStr);
			break;
		case 2:
			int length = inputStr.length();
			inputStr.append(""+num);
						
			// For example, typing 7 then 5 formats as "0705", which is 7 min 5 s, or 425 s; if
			// that exceeds oldData, the new digit is removed and inputValue keeps its old value.
			String tmp = formatInputString(inputStr.toString());
			int value = calculateTime(tmp);

			if(oldData >= value) {
				inputValue = value;
			} else {
				inputStr.delete(length, inputStr.length());
			}
			
			mShowText.setText(String.format("%02d:%02d:%02d", inputValue/3600, (inputValue/60)%60, inputValue%60) + showStr);
			break;
		}		
	}
	
	private View.OnClickListener onDelListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(inputStr.length() != 0) {
				if(TCT_state == 2) {
					if(inputStr.length()>0) {
						inputStr.deleteCharAt(inputStr.length()-1);
						String tmp = formatInputString(inputStr.toString());
						inputValue = calculateTime(tmp);
					} else {
						inputValue = 0;
					}
					mShowText.setText(String.format("%02d:%02d:%02d", inputValue/3600, (inputValue/60)%60, inputValue%60)+showStr);
				} else {					
					if(inputStr.length()>0) {
						inputStr.deleteCharAt(inputStr.length()-1);
					} 
					if(inputStr.length()>0) {
						// Re-parses the remaining digits, which stay within the count because each
						// one was accepted by onNumClick.
						inputValue = Integer.valueOf(inputStr.toString());
						mShowText.setText(inputValue + showStr);
					} else {
						inputValue = 0;
						mShowText.setText(showStr);
					}
				}
				
			}
		}
	};
	
	private View.OnClickListener OnGotoOkListener = new View.OnClickListener() {

		public void onClick(View v) {

			// OK with nothing typed only closes the dialog.
			if(inputStr.length() == 0)		{		
			dismiss();
			} else {
				if(TCT_state == 0 ) {
					// The limit is fetched again at OK time; missing info or an out-of-range value
					// closes the dialog without any jump.
					oldData = Video.setTitleNumber(0);			
					if(oldData == -1) {
						dismiss();
						return;
					}
					if(inputValue > (oldData & 0xff) || inputValue < 1) {
						dismiss();
						return;
					}	
					Video.exec_play();
					Video.setTitleNumber(inputValue);	
				}
				else if (TCT_state == 1 ) {  
					oldData = Video.setChapterNumber(0);
					if(oldData == -1) {
						dismiss();
						return;
					}
					if(inputValue > (oldData & 0xff) || inputValue < 1) {
						dismiss();
						return;
					}
					Video.exec_play();
					Video.setChapterNumber(inputValue);
				}
				else if(TCT_state == 2) {
					oldData = Video.getTimeInfo(0);
					if(oldData == 0) {
						dismiss();
						return;
					}
					if(inputValue > oldData || inputValue < 0) {
						dismiss();
						return;
					}
					Video.exec_play();
					// In time mode the target is passed to the native command in seconds.
					Video.nativeCommand(2, 2, inputValue);
				}
				dismiss();
			}
		}		
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dvd_goto_numinput);

		
		onTCT_btn = findViewById(R.id.dvd_popup_type);
		onTCT_btn.setOnClickListener(OnTCTListener);
		
		// Digit keys are found as every tagged child of the type button's parent layout.
		ViewGroup layout = (ViewGroup)onTCT_btn.getParent();
		for(int i=0;i<layout.getChildCount();i++) {
			View view = layout.getChildAt(i);
			if(view.getTag() != null)
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {	
						onNumClick(v);
					}
				});
		}
		
		// VCD discs start in chapter mode.
		if(SDVDPlayer.DiscType == Globals.DiscTypeVcd) {
			onTCT_btn.setBackgroundResource(R.drawable.dvd_popup_chapter);
			TCT_state = 1;			
		}

		onGotoOK_btn = findViewById(R.id.dvd_goto_btn_ok);
		onGotoOK_btn.setOnClickListener(OnGotoOkListener);
		
		mShowText = findViewById(R.id.dvd_goto_showinfo);
		mShowText.setTextSize(18);
		
		Button btnDel = findViewById(R.id.dvd_goto_btn_delete);
		btnDel.setOnClickListener(onDelListener);
		
		// For other disc types oldData stays as is here; onStart refreshes the display through
		// updateShowInfo.
		if(SDVDPlayer.DiscType == Globals.DiscTypeDvd) {
			oldData = Video.setTitleNumber(0);
		}
		
		showStr = "/" + (oldData & 0xff);
		mShowText.setText(showStr);
		
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
				
	}
	
	@Override
	public void onStart() {
		// Input is cleared each time the dialog is shown.
		if(inputStr.length() != 0) {
			inputStr.delete(0, inputStr.length());		
		}
		inputValue = 0;
		updateShowInfo();
		super.onStart();
	}

	private void updateShowInfo() {
		if(TCT_state == 1) {
			oldData = Video.setChapterNumber(0);
		if(oldData == -1) {
			showStr = "-/-";		
		} else if(SDVDPlayer.DiscType == Globals.DiscTypeVcd) {
			// On VCD the displayed chapter count is one less than the low byte.
			showStr = "/" + ((oldData & 0xff )-1);
		} else {
			showStr = "/" + (oldData & 0xff);
		}
		mShowText.setText(showStr);
		} else if (TCT_state == 2) {
			oldData = Video.getTimeInfo(0);
			if(oldData == 0) {
				showStr = "00:00:00/00:00:00";
			} else {	
			// For example, 3725 s gives 62 min and 5 s, then 1 h and 2 min, shown as "/01:02:05".
			int minutes = oldData/60;
			int seconds = oldData - minutes * 60;
			int hours = minutes/60;
			minutes = minutes - hours * 60;
			
			showStr = String.format("/%02d:%02d:%02d", hours, minutes, seconds);
			}
			mShowText.setText(showStr);
		} else if (TCT_state == 0) {
			if (SDVDPlayer.DiscType == Globals.DiscTypeDvd) {
				oldData = Video.setTitleNumber(0);
			}
			if(oldData == -1) {
				showStr = "-/-";
			} else {
				showStr = "/" + (oldData & 0xff);
			}
			mShowText.setText(showStr);
		}
	}

	// Splits the typed digits into two-digit groups, padding a digit with '0'
	// when it cannot start a valid (< 60) group
	private String formatInputString(String unFormatString) {
		// Pairs of digits below 60 are kept as they are; any other digit is padded to "0d". For
		// example, "130" becomes "13" plus "00", which is "1300".
		StringBuilder builder = new StringBuilder();
		int i = 0;
		byte[] chars = unFormatString.getBytes();
		while(i<chars.length) {
			if((i+1 < chars.length) && ((chars[i]-'0')*10 + chars[i+1] - '0') < 60) {
				builder.append((char)chars[i]);
				builder.append((char)chars[i+1]);
				i+=2;
			} else {
				builder.append('0');
				builder.append((char)chars[i]);
				i++;
			}
		}
		return builder.toString();
		
	}
	
	private int calculateTime(String tmp) {
		int result = 0;
		int mod = 1;
		byte[] tmpByte = tmp.getBytes();
		// Digits are weighted from the right by 1, 10, 60, 600, 3600 and 36000, so each pair
		// counts as base 60; for example, "1300" gives 3×60 + 1×600 = 780 s.
		for(int i=tmpByte.length-1;i>=0;i--) {
			int tmpValue = tmpByte[i] - '0';
			result += tmpValue * mod;
			if((i - (tmpByte.length-1)) % 2 == 0) {
				mod*=10;
			} else {
				mod*=6;
			}
		}	
		return result;
	}
	
	@Override
	public void dismiss() {
		// The bit is set on every close, including after a successful jump.
		Video.GotoSettingRunning |=0x02;
		super.dismiss();
	}
	
}
