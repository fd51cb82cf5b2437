/*
 * Sets up the MIDlet: creates the display and canvas, attaches the menu commands with itself as
 * listener, and passes the MIDlet name and version properties to the canvas. startApp shows the
 * canvas and calls start; destroyApp calls stop. commandAction exits on the EXIT command and
 * otherwise forwards the command's priority to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class FreecellMIDlet extends MIDlet implements CommandListener {

	private Display display;
	private MainCanvas_old maincanvas;

	public FreecellMIDlet() {
		super();
		display = Display.getDisplay(this);
		maincanvas = new MainCanvas_old();

		// コマンドの追加
		maincanvas.addCommand(new Command("やめる", Command.EXIT, 0));
		maincanvas.addCommand(new Command("一手戻す", Command.SCREEN, 1));
		maincanvas.addCommand(new Command("新規ゲーム", Command.SCREEN, 2));
		maincanvas.addCommand(new Command("初めからやり直す", Command.SCREEN, 3));
		maincanvas.addCommand(new Command("成績を見る", Command.SCREEN, 4));
		maincanvas.addCommand(new Command("成績を消す", Command.SCREEN, 5));
		maincanvas.addCommand(new Command("バージョン情報", Command.SCREEN, 6));
		maincanvas.addCommand(new Command("レコード消去", Command.SCREEN, 7));
		
		//コマンドのリスナーを追加
		maincanvas.setCommandListener(this);

		try {
			maincanvas.appVersion = getAppProperty("MIDlet-Version");

		} catch (Exception e) {
			maincanvas.appVersion = "?";
		}

		try {
			maincanvas.appName = getAppProperty("MIDlet-Name");

		} catch (Exception e) {
			maincanvas.appName = "?";
		}
	}

	public void startApp() {
		display.setCurrent(maincanvas);
		maincanvas.start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean destroy) {
		if (maincanvas != null) {
			maincanvas.stop();
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
		if (cmd.getCommandType() == Command.EXIT) {
			destroyApp(true);
			notifyDestroyed();
		} else {
			maincanvas.command(cmd.getPriority());
		}
	}
}
