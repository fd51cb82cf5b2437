/**
 * Free cell: holds at most one card, accepts any card only while empty, and reports its card count
 * as the movable depth.
 */
class FreeCell extends TableType{
	FreeCell(int pos) {
		capacityMax = 1;
		number = 0;
		this.pos = pos;
		card = new int[capacityMax];
	}

	final boolean chechStackable(int card_num) {
		if (number == 0) return true;

		return false;
	}

	final int getDepth() {
		//最上位のカードの深さ
		return number;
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
