//パイルの座標計算を特定のクラスに特化
class Coordinate {
	int height;//パイルの高さ
	int[] num = new int[8];

	int type;//座標の種類
	final static int offsetY = 37 + 6;

	//定数
	final static int CARD = 0;
	final static int CURSOL = 1;
	final static int SELECTOR = 2;

	Coordinate(int screenHeight) {
		// Vertical space left for a pile below offsetY, with a 40 px bottom margin; getY squeezes
		// card spacing to fit within it.
		height = screenHeight - offsetY - 40;
		type = CARD;

		for (int i = 0; i < num.length; i++) {
			num[i] = 0;//初期化
		}
	}

	//各パイルのカードの枚数をセット
	void setCardNum(int pile, int num) {
		// Only piles 0–7 have counts; getY reads num only for those indices.
		if (pile >= 8) return;

		this.num[pile] = num;
	}

	//引数は座標の種類
	void setType(int type) {
		this.type = type;
	}

	//カードの左側のx座標を求める
	int getX(int i) {
		int x = 0;

		//座標のタイプによってセット
		if (type == CARD) x = 5;
		else if (type == CURSOL) x = 5;
		else if (type == SELECTOR) x = 0;

		//ホームセルエリアのカーソル用補正
		if ((12 <= i && i <= 15) && type == CURSOL) {
			// For the cursor, every home cell (12–15) gets the same absolute x, whatever i is.
			x = 167;
		}//各パイルのカード
		else if (0 <= i && i <= 7) {
			x += i * 29;
		}//フリーセル
		else if (8 <= i && i <= 11) {
			x += (i - 8) * 28;
		}//ホームセル
		else if (12 <= i && i <= 15) {
			// Home cells continue the free-cell spacing from index 8 with an extra 8 px; for
			// example, i = 12 as CARD gives 5 + 8 + 4*28 = 125.
			x += 8 + (i - 8) * 28;
		}

		return x;
	}

	//カードの上端のy座標を求める
	int getY(int i, int depth) {
		int y = 0;

		//座標のタイプによってセット
		if (type == CARD) y = 5;
		else if (type == CURSOL) y = 30;
		else if (type == SELECTOR) y = 0;

		//パイルのy座標
		if (0 <= i && i <= 7) {
			// Cards step 13 px while the pile fits in height; otherwise the steps shrink
			// proportionally, for example height 200, 20 cards, depth 10 gives 200*10/20 = 100.
			if ((num[i] * 13) < height) {
				y += offsetY + depth * 13;
			} else {
				y += offsetY + (height * depth / num[i]);
			}
		}

		return y;
	}
}
