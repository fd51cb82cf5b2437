/**
 * Foundation for the suit pos - 12: when empty it takes only that suit's ace, then only the next
 * rank of the same suit, up to 13 cards; getDepth reports 0 movable cards.
 */
class HomeCell extends TableType {
	//ホームセル
	HomeCell(int pos) {
		capacityMax = 13;
		number = 0;
		this.pos = pos;
		card = new int[capacityMax];
	}

	final boolean chechStackable(int card_num) {
		//変数にカードのランクとスートをセット
		int rank = card_num % 13 + 1;
		int kind = card_num / 13;//スート

		//スタックライン全体に重ねることができるかをチェック
		if (number == 0) {
			//何のカードもないとき
			//エースはChechStackableに渡る前に手でレーンを指定する
			if (kind == pos - 12 && rank == 1) {
				return true;
			}

			return false;
		}
		else {
			//最上位のカード
			int dpRank = card[number - 1] % 13 + 1;
			int dpKind = card[number - 1] / 13;

			//最上位カードの1つ大きい数のカードかつ同じスート
			if (rank - 1 == dpRank && kind == dpKind) {
				return true;
			}

			return false;
		}
	}

	final int getDepth() {
		//動かすカードの枚数
		return 0;
	}

	final boolean push(int card_num) {
		//重ねることが出来ないときはfalse
		if (super.push(card_num)) return true;
		return false;
	}

	final int pop() {
		return super.pop();
	}

}
