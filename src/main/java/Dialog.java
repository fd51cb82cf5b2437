/*
 * Draws a dialog anchored to the bottom of the screen: a rounded box with the wrapped message
 * lines, above one or two command bars, with the bar chosen by lastSelect highlighted. The caller
 * sets message, command[0], optionally command[1], and lastSelect, then calls draw. When visible
 * is false, only the command bars are drawn, at the y2 and numSelect left by the latest visible
 * call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//ダイアログ描画処理
class Dialog {
	String message;	//選択ダイアログのメッセージ
	String[] command = new String[2];
	int lastSelect;	//ダイアログの選択状態

	int numSelect;			// メッセージの選択項目の数
	int y1, y2, w1;			//ダイアログの座標
	int msgCol;				//メッセージの行数

	//色設定
	final int COLOR_BASE = 0x7AA0E6;
	final int COLOR_DIALOG = 0xA8BFEE;
	final int COLOR_SELECT = 0xD6DFF7;
	
	Dialog(int appWidth, int appHeight) {}

	void draw(Graphics g, int appWidth, int appHeight, boolean visible) {
		//フォントの決定
		int size = Font.SIZE_MEDIUM;
		// The medium font is kept only if at least 15 medium "あ" glyphs fit across the screen; for
		// example, width 240 with an 18 px glyph gives 13, so the small font is used.
		if (appWidth / Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth("あ") < 15) size = Font.SIZE_SMALL;

		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
		g.setFont(f);

		if (visible) {//ダイアログを表示しない場合はメッセージ行数カウントは行わない

			//メッセージの行数カウント
			int pre = 0;
			msgCol = 0;
			for (int i = 0; i < message.length(); i++) {
				if (message.charAt(i) == '\n') {
					//行数カウント
					msgCol += f.substringWidth(message, pre, i - pre)/(appWidth - 20) + 1;
					pre = i + 1;
				} else if (i == message.length()-1) {
					//最大文字の行数カウント
					msgCol += f.substringWidth(message, pre, i - pre + 1)/(appWidth - 20) + 1;
					pre = i + 1;
				}
			}

			//メッセージ
			if (command[1] == null) {
				numSelect = 1;
			} else {
				numSelect = 2;
			}
			// Each command bar reserves the font height plus 6 px above a 10 px bottom margin, so
			// y2 is the top of the first bar.
			y2 = appHeight - 10 - f.getHeight() * numSelect - numSelect*6;//選択ダイアログの上端y座標
			// Message rows are spaced by font height + 2, and a further 10 px gap separates the
			// message from the bars.
			y1 = y2 - msgCol*(f.getHeight() + 2) - 10;//メッセージの上端y座標
			w1 = (appWidth - 40) / 2;

			g.setColor(COLOR_DIALOG);
			// The box runs from just above the message to the screen bottom, so it also lies
			// behind the command bars.
			g.fillRoundRect(5, y1 - 5, appWidth - 10, appHeight - y1, 10, 10);
			g.setColor(0x303030);

			int k = 0;
			pre = 0;
			for (int i = 0; i < message.length(); i++) {
				if (message.charAt(i) == '\n') {
					//改行があったら
					//前回改行点から現在までのsubstringを描画
					g.drawSubstring(message, pre, i - pre, 10, y1 + k * (f.getHeight() + 2), Graphics.LEFT | Graphics.TOP);
					pre = i + 1;//次回substring描画開始位置
					k++;//行カウント
				} else if (f.substringWidth(message, pre, i - pre) > appWidth - 25) {
					//AppWidth-25pixelを越えたら改行
					g.drawSubstring(message, pre, i - pre, 10, y1 + k * (f.getHeight() + 2), Graphics.LEFT | Graphics.TOP);
					// The text so far no longer fits, so the current character starts the next
					// line; i-- makes the loop test it again against the new pre.
					pre = i;
					i--;//この文字は次の行で改めて調べる

					k++;//行カウント
				} else if (i == message.length()-1) {
					//最後の文字
					//前回描画点から描画
					g.drawSubstring(message, pre, i - pre + 1, 10, y1 + k * (f.getHeight() + 2), Graphics.LEFT | Graphics.TOP);
					pre =i + 1;

					k++;//行カウント
				}
			}
		}//if (visible)

		//ダイアログ
		//選択ダイアログ
		int hgt = f.getHeight() ;//文字の高さ
		//選択ダイアログ
		g.setColor(COLOR_DIALOG);//背景色
		g.fillRect(10, y2, appWidth - 20, hgt + 6);
		//選択
		if (lastSelect == 0) {
			g.setColor(COLOR_SELECT);//選択されたときの背景色
			// The highlight is w1 wide and centred horizontally within the bar.
			g.fillRect((appWidth - w1)/2, y2, w1, hgt + 6);
		}
		//文字
		g.setColor(0x303030);//文字色
		g.drawString(command[0], appWidth/2, y2 + 3, Graphics.HCENTER | Graphics.TOP);
		//選択ダイアログ
		if (numSelect == 2) {
			//選択ダイアログ
			g.setColor(COLOR_DIALOG);
			// The second bar sits directly below the first, offset by one bar height (hgt + 6).
			g.fillRect(10, y2 + (hgt + 6), appWidth - 20, hgt + 6);

			//選択
			if (lastSelect == 1) {
				g.setColor(COLOR_SELECT);
				g.fillRect((appWidth - w1)/2, y2 + (hgt + 6), w1, hgt + 6);
			}
			//文字
			g.setColor(0x303030);
			g.drawString(command[1], appWidth/2, y2 + (hgt + 6) + 3, Graphics.HCENTER | Graphics.TOP);
		}
	}//void draw

}
