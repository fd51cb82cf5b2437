import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.*;

// FreecellMIDlet started by MicroEmulator's Headless host; keys and menu commands go in as on a handset.
class Host {
	static final String[] ARGS = {"--rms", "memory", "--appclassloader", "system",
		"--propertiesjad", "src/main/jad/Freecell.jad", "--resizableDevice", "240", "320", "FreecellMIDlet"};

	FreecellMIDlet midlet;
	MainCanvas_old canvas;

	// Starts the MIDlet, the first time with the host and then from the host's launcher, which keeps
	// the record store; waits until its loop takes cards or shows a dialog.
	static Host start() throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(ARGS);
			// the launcher's entry, as the host makes it from MIDlet-1 when it opens a jar
			Launcher.addMIDletEntry(new MIDletEntry("Freecell", FreecellMIDlet.class));
		} else {
			display().commandAction(List.SELECT_COMMAND, display().getCurrent());
		}
		final Host h = new Host();
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof FreecellMIDlet
			&& display().getCurrent() instanceof MainCanvas_old
			&& ((MainCanvas_old) display().getCurrent()).controlMode != 0);
		h.midlet = (FreecellMIDlet) MIDletBridge.getCurrentMIDlet();
		h.canvas = (MainCanvas_old) display().getCurrent();
		return h;
	}

	// Starts the MIDlet on a saved game, answers "はい" to resume it and waits for the board.
	static Host resume(FreecellGame saved) throws Exception {
		write(saved.getBytes());
		Host h = start();
		h.waitMode(h.canvas.MODE_DIALOG_RESUME);
		h.key(Canvas.FIRE);
		h.waitMode(h.canvas.MODE_CARDSELECT);
		return h;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// Presses and releases a key; the loop takes it on its next pass.
	void key(int gameAction) throws Exception {
		int code = canvas.getKeyCode(gameAction);
		display().keyPressed(code);
		display().keyReleased(code);
		Thread.sleep(150);
	}

	// Chooses the menu command that the MIDlet registered with this priority.
	void command(int priority) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object o : (Vector<?>) m.invoke(canvas)) {
			Command c = (Command) o;
			if (c.getPriority() == priority) midlet.commandAction(c, canvas);
		}
	}

	void waitMode(int mode) throws Exception {
		waitFor(() -> canvas.controlMode == mode);
	}

	// やめる: the MIDlet saves and ends, and the host goes back to its launcher.
	void exit() throws Exception {
		command(0);
		waitFor(() -> !running() && display().getCurrent() instanceof List);
	}

	boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	// The colour at (x, y) of what the host shows.
	int pixel(int x, int y) {
		Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
		display().paint(img.getGraphics());
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	// A game in progress with these piles (columns 0-7, free cells 8-11, home cells 12-15), bottom first.
	static FreecellGame game(int[][] piles) {
		FreecellGame g = new FreecellGame();
		for (int i = 0; i < piles.length; i++) {
			for (int c : piles[i]) g.table[i].push(c);
		}
		g.record.gameStart();
		g.saveTable(g.record.getTable());
		return g;
	}

	// The 16 piles, bottom first.
	static String piles(FreecellGame g) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(i).append(':');
			for (int j = 0; j < g.table[i].number; j++) sb.append(' ').append(g.table[i].getAt(j));
			sb.append('\n');
		}
		return sb.toString();
	}

	// A fresh deal: the 52 cards over the columns (7,7,7,7,6,6,6,6), free and home cells empty.
	static void assertDeal(FreecellGame g) {
		int[] sizes = {7, 7, 7, 7, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0};
		boolean[] seen = new boolean[52];
		for (int i = 0; i < 16; i++) {
			TableType t = g.table[i];
			assertEquals("pile " + i, sizes[i], t.number);
			for (int j = 0; j < t.number; j++) {
				assertFalse(seen[t.getAt(j)]);
				seen[t.getAt(j)] = true;
			}
		}
	}

	static void waitFor(BooleanSupplier state) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!state.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static byte[] read() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("recFreecell", false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	static void write(byte[] data) throws Exception {
		// The record store comes with the host, so the host is started once first.
		if (MIDletBridge.getMicroEmulator() == null) start().exit();
		deleteStore();
		RecordStore rs = RecordStore.openRecordStore("recFreecell", true);
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}

	static boolean hasStore() {
		String[] names = RecordStore.listRecordStores();
		return names != null && java.util.Arrays.asList(names).contains("recFreecell");
	}

	static void deleteStore() throws Exception {
		if (hasStore()) RecordStore.deleteRecordStore("recFreecell");
	}
}
