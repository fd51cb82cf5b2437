/*
 * Drives the MIDlet through Host as a player would: each test starts it, or resumes it onto a
 * board built with Host.game, presses game-action keys, picks menu commands by their priority and
 * then waits for the canvas's control mode, dialog text or piles to reach the expected state.
 * Checks go through Host.waitFor because the canvas's loop acts on keys and commands on its next
 * pass, not inside the call. After each test the MIDlet is quit and the record store deleted, so
 * the next start finds neither a saved game nor a saved record.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

// One test for each job of the MIDlet, driven through the host as a player drives it.
// Cards: spades 0-12, diamonds 13-25, clubs 26-38, hearts 39-51 (ace first).
public class JobsTest {
	/**
	 * The host of the running test; it stays null in a test that fails before starting one, and
	 * exit() then quits nothing.
	 */
	Host h;

	@After
	public void exit() throws Exception {
		// Quitting saves the game in progress; the store is deleted after that, or the next test's
		// start would open with the resume dialog.
		if (h != null && h.running()) h.exit();
		Host.deleteStore();
	}

	// Moves the top card of column 0 to free cell 8 from the start position, and waits until the
	// move and its auto-moves are done.
	void moveToFreeCell() throws Exception {
		// The cursor starts on column 0: FIRE selects it, UP goes to free cell 8 and FIRE drops
		// the card there.
		h.key(FIRE);
		h.key(UP);
		h.key(FIRE);
		// isBack turning true shows that the move was saved for undo, and the return to card
		// selection shows that the auto-moves have ended.
		Host.waitFor(() -> h.canvas.game.isBack() && h.canvas.controlMode == h.canvas.MODE_CARDSELECT);
	}

	/**
	 * Both the mode and the exact text must match, so another dialog of the same mode does not
	 * pass.
	 */
	void dialog(int mode, String message) throws Exception {
		Host.waitFor(() -> h.canvas.controlMode == mode && message.equals(h.canvas.dialog.message));
	}

	// A saved record of 1 win and 2 losses, with no game in progress.
	static void writeRecord() throws Exception {
		// Only the counts are set; Host.write starts and quits the host if it has not run yet,
		// then replaces the store with this one record.
		FreecellGame saved = new FreecellGame();
		saved.record.win = 1;
		saved.record.lose = 2;
		Host.write(saved.getBytes());
	}

	@Test
	public void startDealsAndDrawsTheBoard() throws Exception {
		h = Host.start();
		Host.assertDeal(h.canvas.game);
		assertEquals(0, h.canvas.cursorPos);
		// background, and a card at the top of column 0
		Host.waitFor(() -> h.pixel(2, 300) == h.canvas.COLOR_BASE && h.pixel(15, 52) == 0xFFFFFF);
	}

	@Test
	public void directionKeysMoveAndWrapTheCursor() throws Exception {
		h = Host.start();
		int[] keys = {LEFT, RIGHT, UP, LEFT, LEFT, RIGHT, RIGHT, DOWN};
		// Cursor after each key: LEFT wraps column 0 to 7, RIGHT wraps back, UP leads to free cell
		// 8, the top row wraps from 8 to 15 on LEFT and from 13 to 8 on RIGHT, and DOWN from 8
		// returns to column 0.
		int[] stops = {7, 0, 8, 15, 11, 13, 8, 0};
		for (int i = 0; i < keys.length; i++) {
			h.key(keys[i]);
			assertEquals("key " + i, stops[i], h.canvas.cursorPos);
		}
	}

	@Test
	public void fireSelectsAndCancels() throws Exception {
		h = Host.resume(Host.game(new int[][] {{12}, {25}, {38}, {51}, {11}, {24}, {37}, {50},
			{49}, {}, {}, {}, {0}, {}, {}, {39}}));
		// column 0, free cell 8, empty free cell 9, home cell 15
		int[] keys = {FIRE, FIRE, FIRE, GAME_C, UP, FIRE, FIRE, RIGHT, FIRE, LEFT, LEFT, FIRE};
		// selectPos after each key: FIRE selects column 0 and cancels the selection the second
		// time, GAME_C also cancels, the filled free cell 8 can be selected, while the empty cell
		// 9 and home cell 15 never are.
		int[] selected = {0, -1, 0, -1, -1, 8, -1, -1, -1, -1, -1, -1};
		for (int i = 0; i < keys.length; i++) {
			h.key(keys[i]);
			assertEquals("key " + i, selected[i], h.canvas.selectPos);
		}
	}

	@Test
	public void cardsMoveWithinTheRules() throws Exception {
		h = Host.resume(Host.game(new int[][] {
			{38, 43}, {25, 5}, {11, 21, 33, 45}, {24, 9}, {12, 1}, {51}, {50}, {37},
			{}, {}, {}, {}, {0}}));
		// 5 of hearts onto 6 of spades, the run 9-8-7 onto 10 of spades, 2 of spades home
		int[] keys = {FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, UP, FIRE};
		// 5♥ onto 6♠; 9♦ 8♣ 7♥ onto 10♠; then 2♠ from column 4 to the spades' home cell.
		for (int k : keys) h.key(k);
		// king of spades onto king of hearts: refused
		h.key(DOWN);
		h.key(FIRE);
		h.key(RIGHT);
		h.key(FIRE);
		dialog(h.canvas.MODE_DIALOG_CANTMOVE, "移動できません。");
		// FIRE only closes the dialog: the king stays selected, so UP, LEFT and FIRE carry it on
		// to free cell 11.
		h.key(FIRE);
		// king of spades to free cell 11
		h.key(UP);
		h.key(LEFT);
		h.key(FIRE);
		Host.waitFor(() -> h.canvas.game.table[11].number == 1);
		// The expected board is built and printed the same way as the actual one, so the whole
		// text can be compared.
		assertEquals(Host.piles(Host.game(new int[][] {
			{38}, {25, 5, 43}, {11}, {24, 9, 21, 33, 45}, {}, {51}, {50}, {37},
			{}, {}, {}, {12}, {0, 1}})), Host.piles(h.canvas.game));
	}

	@Test
	public void exposedCardsGoHomeByThemselves() throws Exception {
		h = Host.resume(Host.game(new int[][] {
			{12, 1}, {25, 0, 41}, {38, 3}, {51}, {}, {}, {}, {},
			{14}, {}, {}, {}, {}, {13}, {26}, {39}}));
		// 3 of hearts onto 4 of spades frees the ace of spades; the 2s of spades and diamonds follow
		int[] keys = {RIGHT, FIRE, RIGHT, FIRE};
		for (int k : keys) h.key(k);
		// 2♦ waits in its free cell until A♠ is home, as only aces go home while a home cell is
		// empty.
		Host.waitFor(() -> h.canvas.game.table[13].number == 2);
		assertEquals(Host.piles(Host.game(new int[][] {
			{12}, {25}, {38, 3, 41}, {51}, {}, {}, {}, {},
			{}, {}, {}, {}, {0, 1}, {13, 14}, {26}, {39}})), Host.piles(h.canvas.game));
	}

	@Test
	public void theLastCardHomeWins() throws Exception {
		int[][] piles = new int[16][];
		for (int i = 0; i < 12; i++) piles[i] = new int[0];
		for (int s = 0; s < 4; s++) {
			piles[12 + s] = new int[s < 3 ? 13 : 12];
			for (int r = 0; r < piles[12 + s].length; r++) piles[12 + s][r] = s * 13 + r;
		}
		// All home cells are full but the hearts', whose K♥ sits alone in column 4.
		piles[4] = new int[] {51};
		h = Host.resume(Host.game(piles));
		int[] keys = {RIGHT, RIGHT, RIGHT, RIGHT, FIRE, UP, FIRE};
		for (int k : keys) h.key(k);
		dialog(h.canvas.MODE_DIALOG_CLEAR, "クリアしました。\n新しいゲームを始めますか？");
		assertEquals(1, h.canvas.game.getWin());
		// FIRE alone takes the dialog's choice that deals a new game.
		h.key(FIRE);
		h.waitMode(h.canvas.MODE_CARDSELECT);
		Host.assertDeal(h.canvas.game);
	}

	@Test
	public void undoTakesBackTheLastMove() throws Exception {
		h = Host.start();
		// Priority 1 is undo; before any move nothing can be taken back.
		h.command(1);
		dialog(h.canvas.MODE_DIALOG_CANTBACK, "戻せません。");
		h.key(FIRE);
		String before = Host.piles(h.canvas.game);
		moveToFreeCell();
		h.command(1);
		dialog(h.canvas.MODE_DIALOG_GAMEBACK, "一手戻します。\nよろしいですか？");
		h.key(FIRE);
		// The next undo is refused, so a single step was held.
		Host.waitFor(() -> before.equals(Host.piles(h.canvas.game)));
		h.command(1);
		dialog(h.canvas.MODE_DIALOG_CANTBACK, "戻せません。");
	}

	@Test
	public void newGameDealsAndCountsALoss() throws Exception {
		h = Host.start();
		moveToFreeCell();
		String board = Host.piles(h.canvas.game);
		h.command(2);
		h.waitMode(h.canvas.MODE_DIALOG_NEWGAME);
		h.key(FIRE); // いいえ
		h.waitMode(h.canvas.MODE_CARDSELECT);
		assertEquals(board, Host.piles(h.canvas.game));
		h.command(2);
		h.waitMode(h.canvas.MODE_DIALOG_NEWGAME);
		// UP then FIRE answers yes; abandoning the game counts a loss.
		h.key(UP);
		h.key(FIRE);
		Host.waitFor(() -> h.canvas.game.getLose() == 1);
		Host.assertDeal(h.canvas.game);
	}

	@Test
	public void restartDealsTheSameGame() throws Exception {
		h = Host.start();
		String before = Host.piles(h.canvas.game);
		moveToFreeCell();
		// Priority 3 deals the same game number again, undoing the move.
		h.command(3);
		h.waitMode(h.canvas.MODE_DIALOG_RESTART);
		h.key(UP);
		h.key(FIRE);
		Host.waitFor(() -> before.equals(Host.piles(h.canvas.game)));
	}

	@Test
	public void recordShowsGamesWinsAndRate() throws Exception {
		h = Host.start();
		h.command(4);
		dialog(h.canvas.MODE_DIALOG_RECORD, "　ゲーム回数 ： 0 回\n　　勝利回数 ： 0 回\n　　　　勝率 ： -- %");
		h.exit();
		writeRecord();
		h = Host.start();
		h.command(4);
		// 3 games come from 1 win and 2 losses, and 1 of 3 shows as 33.
		dialog(h.canvas.MODE_DIALOG_RECORD, "　ゲーム回数 ： 3 回\n　　勝利回数 ： 1 回\n　　　　勝率 ： 33 %");
	}

	@Test
	public void clearRecordZeroesTheCounts() throws Exception {
		writeRecord();
		h = Host.start();
		assertEquals(1, h.canvas.game.getWin());
		h.command(5);
		h.waitMode(h.canvas.MODE_DIALOG_CLEARRECORD);
		h.key(UP);
		h.key(FIRE);
		Host.waitFor(() -> h.canvas.game.getWin() == 0 && h.canvas.game.getLose() == 0);
	}

	@Test
	public void versionInfoShowsTheMIDletAttributes() throws Exception {
		h = Host.start();
		h.command(6);
		dialog(h.canvas.MODE_DIALOG_INFO, "Freecell\nVer 1.0.0\nCopyright(c) 2005-2006\nby tsubame");
	}

	@Test
	public void exitSavesTheGame() throws Exception {
		h = Host.start();
		moveToFreeCell();
		String board = Host.piles(h.canvas.game);
		h.exit();
		FreecellGame saved = new FreecellGame();
		// The saved record reloads as a game in state 3 with the board at quitting.
		saved.resume(Host.read());
		assertEquals(3, saved.state());
		assertEquals(board, Host.piles(saved));
	}

	@Test
	public void aSavedGameResumesOrCountsALoss() throws Exception {
		h = Host.start();
		moveToFreeCell();
		String board = Host.piles(h.canvas.game);
		h.exit();
		h = Host.start();
		dialog(h.canvas.MODE_DIALOG_RESUME, "前回の続きから始めますか？");
		h.key(FIRE);
		h.waitMode(h.canvas.MODE_CARDSELECT);
		assertEquals(board, Host.piles(h.canvas.game));
		// The undo step is saved and resumed along with the board.
		assertTrue(h.canvas.game.isBack());
		h.exit();
		h = Host.start();
		h.waitMode(h.canvas.MODE_DIALOG_RESUME);
		// DOWN then FIRE declines, so the saved game counts as a loss and a new one is dealt.
		h.key(DOWN);
		h.key(FIRE);
		Host.waitFor(() -> h.canvas.game.getLose() == 1);
		Host.assertDeal(h.canvas.game);
	}

	@Test
	public void theDebugCommandDeletesTheRecordStore() throws Exception {
		h = Host.start();
		h.command(7);
		dialog(h.canvas.MODE_DIALOG_DELETERECORD,
			"レコードストアを消去します。\nこのメニューはデバッグ用です。意味が判らない場合は実行しないでください。");
		h.key(FIRE); // キャンセル
		h.waitMode(h.canvas.MODE_CARDSELECT);
		assertTrue(Host.hasStore());
		h.command(7);
		h.waitMode(h.canvas.MODE_DIALOG_DELETERECORD);
		// UP then FIRE confirms, and the store is gone.
		h.key(UP);
		h.key(FIRE);
		Host.waitFor(() -> !Host.hasStore());
	}
}
