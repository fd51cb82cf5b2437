/**
 * Holds the 16 slots (0–7 tableau piles, 8–11 free cells, 12–15 home cells) and applies the game
 * rules: dealing from a game number, checking and performing moves, automatic moves to home, and
 * win detection. Record keeps the seed, statistics and a byte buffer. The layout is serialized
 * into that buffer after each deal and on save, and read back on back and resume. moveCheck
 * returns how many cards may move, and moveCard moves them.
 */
class FreecellGame {

	TableType[] table = new TableType[16];
	Record record;

	final byte OUT = 1;
	final byte STANDBY = 2;
	final byte IN = 3;


	FreecellGame() {
		record = new Record();

		for (int i = 0; i < 8; i++) {
			table[i] = new Table(i);
		}
		for (int i = 8; i < 12; i++) {
			table[i] = new FreeCell(i);
		}
		for (int i = 12; i < 16; i++) {
			table[i] = new HomeCell(i);
		}
	}

	// ゲームを作成する。 (ゲームナンバー)
	long creat(long n) {
		int[] deck = new int[52];

		//ゲームナンバーが0の時は時刻から作り、負の時は正にする
		if (n == 0) {
			// A time-based game number lies in 0–99999; zero is replaced by a fixed number so it
			// never means "pick one" again.
			n = System.currentTimeMillis() % 100000;
			if (n == 0) {
				n = 981239;
			}
		} else if (n < 0) {
			n *= -1;
		}
		long seed = n;

		for (int i = 0; i <= 15; i++) {
			table[i].clear();
		}
		for (int i = 0; i < 52; i++) {
			deck[i] = i;
		}
		for (int j = 0; j < 52; j++) {
			// Congruential step modulo 100000; k falls in 0..51-j. The picked card is replaced by
			// the last unused entry, so the remaining cards stay packed at the front. Round-robin
			// dealing gives piles 0–3 seven cards each and piles 4–7 six each.
			seed = (seed * 93421 + 1) % 100000;
			int k = (int)((seed * (52 - j)) / 100000);
			table[j % 8].push(deck[k]);
			deck[k] = deck[52 - j - 1];
		}

		record.gameStandby(n);
		
		saveTable(record.getTable());
		
		return n;
	}

	void start() {
		creat(0);
	}

	void restart() {
		// The same seed reproduces the same deal.
		creat(record.seed);
	}

	void resume(byte[] p) {
		record.resume(p);
		
		loadTable(record.getTable());
	}

	int moveCheck(int from, int to) {
		if (0 <= from && from < 12) {
		} else {
			//From位置がホームセルまたは範囲外
			return 0;
		}

		if (table[from].number == 0) {
			return 0;
		}

		//パイルへのカードの移動
		if (0 <= to && to <= 11) {
		} else if (12 <= to && to <= 15) {
			// Any home index is accepted if some home cell takes the top card; moveCard then
			// chooses the suit's cell.
			int num = table[from].getTop();
			for (int i = 12; i <= 15; i++) {
				if (table[i].chechStackable(num)) return 1;
			}
			return 0;
		} else {
			return 0;
		}

		//動かすカードの数を取得
		int depth = table[from].getDepth();

		//ムーブ数を得る
		int move = getNumberMovable(to);
		if (table[to].capacityMax == 1) {
			//ターゲットがフリーセル
			depth = 1;
		}
		//移動数が深さより少なければ移動数が制限数
		if (move < depth) depth = move;

		//重ねられる枚数が見つかるまで減らす
		int i = depth;
		// Tries the largest count first: the card i from the top must stack on the target,
		// otherwise i is reduced; the result is 0 if none fits.
		while(i > 0) {
			int num = table[from].getAt(table[from].number - i);
			if (table[to].chechStackable(num)) break;

			i--;
		}
		depth = i;

		return depth;
	}

	void moveCard(int from, int to, int depth) {
		if (depth == 0) return;

		record.gameStart();

		if (12 <= to && to <= 15) {
			//ホームセルへの自動振り分け
			to = 12 + table[from].getTop() / 13;
		}

		int[] ins = new int[depth];
		// Cards are popped top-first and pushed back in reverse, so the moved run keeps its order.
		for (int i = 0; i < depth; i++) {
			ins[i] = table[from].pop();
		}
		for (int i = 0; i < depth; i++) {
			table[to].push(ins[depth - i - 1]);
		}
	}

	boolean isSelect(int pile) {
		if (pile < 0) return false;
		if (12 <= pile) return false;
		if (table[pile].number == 0) return false;

		return true;
	}

	//移動可能数の取得   転送先
	int getNumberMovable(int to) {
		int emptyPiles = 0;
		int emptyCells = 0;
		for (int i = 0; i < 8; i++) {
			if (table[i].number == 0 && i != to) emptyPiles++;
		}
		for (int i = 8; i < 12; i++) {
			if (table[i].number == 0 && i != to) emptyCells++;
		}

		// Emptiness of the destination itself is ignored; for example, 2 empty free cells and 1
		// empty pile give 3*2 = 6 cards.
		return (emptyCells + 1) * (emptyPiles + 1);
	}

	boolean autoMove() {
		//自動でホームセルに移動
		//ホームセルの最上位を取得
		int card = 13;
		int p;
		for (int i = 12; i <= 15; i++) {
			p = table[i].getTop();
			if (p == -1) card = 1;
			else {
				// card becomes the lowest next-needed rank over all home cells, or 1 if any is
				// empty; for example, tops of rank 3,5,4,2 give 3, so only a 3 is moved.
				if (p % 13 + 2 < card) card = p % 13 + 2;
			}
		}
		//カードを比較して同じ番号のカードがあったらホームセルに移動
		for (int i = 0; i <= 11; i++) {
			p = table[i].getTop();
			if (p != -1) {
				if (p % 13 + 1 == card) {
					return moveCardToHome(i);
				}
			}
		}
		return false;
	}

	boolean isClear() {
		//クリアしたかどうか
		//パイルとフリーセルにカードがなければクリア
		boolean clear = true;
		for (int i = 0; i < 12; i++) {
			if (table[i].number != 0) {
				clear = false;
				break;
			}
		}
		return clear;
	}

	void clear() {
		record.gameWin();
	}

	void clearRecord() {
		record.clearRecord();
	}

	int getWin() {
		return record.win;
	}

	int getLose() {
		return record.lose;
	}

	boolean moveCardToHome(int from) {
		int p = table[from].getTop();
		boolean b = false;

		// Only the first accepting home cell receives the card; false means nothing moved.
		for (int i = 12; i <= 15; i++) {
			if (table[i].chechStackable(p)) {
				table[from].pop();
				table[i].push(p);
				b = true;

				break;
			}
		}

		return b;
	}

	void loadTable(byte[] data) {
		if (data == null) return;

		// Layout: data[0] is the used length, then for each slot in order a count byte followed by
		// that many card bytes; a count of 0 makes the next byte the following slot's count.
		byte size = data[0];
		if (size == 0) return;

		int r = -1;
		byte n = 0;
		for (int k = 1; k < size; k++) {
			if (n == 0) {
				n = data[k];
				r++;
				table[r].clear();
			} else {
				table[r].push(data[k]);
				if (table[r].number == n) n = 0;
			}
		}
	}

	void saveTable(byte[] data) {
		if (data == null) return;
		int n = 1;
		for (int k = 0; k < 16; k++) {
			data[n++] = (byte)table[k].number;
			for (int i = 0; i < table[k].number; i++) {
				data[n++] = (byte)table[k].getAt(i);
			}
		}
		// n ends one past the last byte written, at most 1 + 16 + 52 = 69.
		data[0] = (byte)n;

	}

	void save() {
		record.backup();
		saveTable(record.getTable());
	}

	void back() {
		record.restore();
		loadTable(record.getTable());
	}

	boolean isBack() {
		return record.isRestore();
	}

	byte[] getBytes() {
		return record.getBytes();
	}

	byte state() {
		return record.state;
	}
}
