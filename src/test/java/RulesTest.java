/*
 * Checks the rules directly on the game's classes: FreecellGame's move checks, moves, auto-moves,
 * deals, undo and saved bytes, Record's counts, the stacking rules of Table, FreeCell and
 * HomeCell, Coordinate's layout and Dialog's line count. Boards come from Host.game, which pushes
 * the piles and saves them as a started game. Only the dialog test starts the host, for its fonts.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// The rules that the jobs rest on, on the game's own classes.
// Cards: spades 0-12, diamonds 13-25, clubs 26-38, hearts 39-51 (ace first).
public class RulesTest {
	// column 0: K♣ under the run 8♦ 7♠ 6♥ 5♣; column 1 empty; columns 2-7 kings and queens
	static int[][] run(int freeCellsTaken, boolean column7Empty) {
		// Column 0 is K♣ 8♦ 7♠ 6♥ 5♣; free cells fill from 8 with Q♥, J♥, 10♥, 9♥.
		int[][] piles = {{38, 20, 6, 44, 30}, {}, {12}, {25}, {51}, {11}, {24}, {37},
			{}, {}, {}, {}};
		for (int i = 0; i < freeCellsTaken; i++) piles[8 + i] = new int[] {50 - i};
		if (column7Empty) piles[7] = new int[0];
		return piles;
	}

	@Test
	public void runsAreLimitedByFreeCellsAndEmptyColumns() {
		// Moving onto the empty column 1: with every free cell open the whole run of 4 goes; 2
		// cells taken leave 3; an empty column 7 raises that back to the run's 4; all 4 cells
		// taken leave only the top card.
		assertEquals(4, Host.game(run(0, false)).moveCheck(0, 1));
		assertEquals(3, Host.game(run(2, false)).moveCheck(0, 1));
		assertEquals(4, Host.game(run(2, true)).moveCheck(0, 1));
		assertEquals(1, Host.game(run(4, false)).moveCheck(0, 1));
	}

	@Test
	public void aMoveTakesThePartOfTheRunThatStacksOnTheTarget() {
		int[][] piles = run(0, false);
		// 34 is 9♣, which takes 8♦ red on black; 32 is 7♣, which takes 6♥.
		piles[2] = new int[] {34}; // 9♣ takes 8♦ and all above it
		piles[3] = new int[] {32}; // 7♣ takes 6♥ 5♣
		FreecellGame g = Host.game(piles);
		assertEquals(4, g.moveCheck(0, 2));
		assertEquals(2, g.moveCheck(0, 3));
		assertEquals(0, g.moveCheck(0, 4)); // K♥
		assertEquals(1, g.moveCheck(0, 8)); // a free cell takes the top card only
		// The count passed is how many top cards move; 2 carries 6♥ 5♣ onto 7♣.
		g.moveCard(0, 3, 2);
		assertEquals(Host.piles(Host.game(new int[][] {{38, 20, 6}, {}, {34}, {32, 44, 30}, {51}, {11}, {24}, {37}})),
			Host.piles(g));
	}

	@Test
	public void cellsTakeOneCardAndHomeTakesItsSuitInOrder() {
		// Column 0 is K♣ A♥, column 1 K♦ A♦, free cell 8 holds 6♠.
		FreecellGame g = Host.game(new int[][] {{38, 39}, {25, 13}, {}, {}, {}, {}, {}, {},
			{5}, {}, {}, {}, {}, {}, {}, {}});
		assertEquals(1, g.moveCheck(1, 9));
		assertEquals(0, g.moveCheck(1, 8)); // taken
		assertEquals(0, g.moveCheck(2, 9)); // from an empty column
		assertEquals(0, g.moveCheck(8, 12)); // 6♠ before its ace
		assertEquals(1, g.moveCheck(0, 12));
		g.moveCard(0, 12, 1); // A♥ goes to the hearts' cell whatever cell was chosen
		assertEquals(39, g.table[15].getTop());
		assertEquals(0, g.moveCheck(15, 1)); // nothing leaves home
		// while a home cell is empty only aces go home by themselves
		assertTrue(g.autoMove());
		assertEquals(13, g.table[13].getTop());
		g.table[1].push(14);
		assertFalse(g.autoMove());
	}

	@Test
	public void aGameNumberGivesItsDeal() {
		FreecellGame g = new FreecellGame();
		// -5 is taken as game 5, so the deals of creat(5) and restart match it, and game 6
		// differs.
		assertEquals(5, g.creat(-5));
		String deal = Host.piles(g);
		g.creat(5);
		assertEquals(deal, Host.piles(g));
		g.restart();
		assertEquals(deal, Host.piles(g));
		g.creat(6);
		assertNotEquals(deal, Host.piles(g));
		Host.assertDeal(g);
	}

	@Test
	public void undoHoldsOneStep() {
		FreecellGame g = new FreecellGame();
		g.creat(5);
		assertFalse(g.isBack());
		g.moveCard(0, 8, 1);
		g.save();
		String first = Host.piles(g);
		g.moveCard(1, 9, 1);
		g.save();
		// back returns to the first save, and a second back is not offered.
		g.back();
		assertEquals(first, Host.piles(g));
		assertFalse(g.isBack());
	}

	@Test
	public void aSavedGameComesBackWhole() {
		FreecellGame g = Host.game(new int[][] {{}, {38, 20}, {}, {}, {}, {}, {}, {5},
			{}, {7}, {}, {}, {0, 1}, {}, {}, {39}});
		g.record.seed = 99999;
		g.record.win = 300;
		g.record.lose = 2;
		g.save();
		g.moveCard(1, 2, 1);
		g.save();
		FreecellGame back = new FreecellGame();
		back.resume(g.getBytes());
		assertEquals(Host.piles(g), Host.piles(back));
		assertEquals(3, back.state());
		assertEquals(99999, back.record.seed);
		assertEquals(300, back.getWin());
		assertEquals(2, back.getLose());
		back.back();
		g.back();
		assertEquals(Host.piles(g), Host.piles(back));
		// a record of a later version is left alone
		byte[] later = g.getBytes();
		// The first byte marks the record's version; a record marked 2 is not loaded, so the win
		// count stays 0.
		later[0] = 2;
		FreecellGame none = new FreecellGame();
		none.resume(later);
		assertEquals(0, none.getWin());
	}

	@Test
	public void aDealOverAGameInProgressCountsALoss() {
		Record r = new Record();
		// gameStandby counts a loss only after gameStart without a win in between.
		r.gameStandby(1);
		r.gameStandby(2);
		assertEquals(0, r.lose);
		r.gameStart();
		r.gameStandby(3);
		assertEquals(1, r.lose);
		r.gameStart();
		r.gameWin();
		r.gameStandby(4);
		assertEquals(1, r.win);
		assertEquals(1, r.lose);
	}

	@Test
	public void columnsTakeAlternateColoursDownward() {
		Table t = new Table(0);
		// An empty column takes any card but -1; after K♠ only a red queen fits.
		assertFalse(t.chechStackable(-1));
		assertTrue(t.chechStackable(12));
		t.push(12); // K♠
		assertTrue(t.chechStackable(24)); // Q♦
		assertTrue(t.chechStackable(50)); // Q♥
		assertFalse(t.chechStackable(37)); // Q♣
		assertFalse(t.chechStackable(23)); // J♦
		t.push(24);
		t.push(10); // J♠
		// getDepth counts the ordered run from the top: K♠ Q♦ J♠ is 3, and 6♠ on J♠ starts a new
		// run of 1.
		assertEquals(3, t.getDepth());
		t.push(5);
		assertEquals(1, t.getDepth());
		// push does not check stacking; the column holds 20 cards and refuses the 21st.
		for (int i = 4; i < 20; i++) assertTrue(t.push(0));
		assertFalse(t.push(0));
	}

	@Test
	public void freeCellsHoldOneCardAndHomeCellsTheirSuitUpward() {
		FreeCell f = new FreeCell(8);
		assertTrue(f.chechStackable(51));
		assertTrue(f.push(51));
		assertFalse(f.chechStackable(0));
		assertFalse(f.push(0));
		HomeCell h = new HomeCell(13); // diamonds
		// A home cell is tied to its suit: the diamonds' cell takes A♦ first, then 2♦ only.
		assertFalse(h.chechStackable(0)); // A♠
		assertFalse(h.chechStackable(14)); // 2♦
		assertTrue(h.chechStackable(13));
		h.push(13);
		assertTrue(h.chechStackable(14));
		assertFalse(h.chechStackable(15)); // 3♦
		assertFalse(h.chechStackable(40)); // 2♥
	}

	@Test
	public void aTallColumnIsSqueezedIntoTheScreen() {
		Coordinate c = new Coordinate(320); // 237 pixels for a column
		c.setCardNum(0, 10);
		// 10 cards fit at 13 pixels apart, below the 5 + 43 top.
		assertEquals(5 + 43 + 9 * 13, c.getY(0, 9));
		c.setCardNum(0, 20);
		// With 20 cards the 19th step shares out the column's 237 pixels; the cursor layout starts
		// 25 pixels lower.
		assertEquals(5 + 43 + 237 * 19 / 20, c.getY(0, 19));
		c.setType(Coordinate.CURSOL);
		assertEquals(30 + 43 + 237 * 19 / 20, c.getY(0, 19));
	}

	@Test
	public void aDialogCountsEachLineOfItsMessage() throws Exception {
		Host h = Host.start(); // the fonts come with the host
		Dialog d = new Dialog(240, 320);
		d.command[0] = "確認";
		d.message = "\n移動できません。\n\n戻せません。";
		d.draw(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics(), 240, 320, true);
		// The message begins with a line break and has an empty line inside, and each of the 4
		// lines is counted.
		assertEquals(4, d.msgCol);
		h.exit();
	}
}
