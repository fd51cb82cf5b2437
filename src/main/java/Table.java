/**
 * Holds one pile of up to 20 int cards. A card can go on an empty pile or under a card one rank
 * higher with the other parity, and getDepth counts that run from the top.
 */
class Table extends TableType{
	
	Table(int pos){
		capacityMax = 20;
		number = 0;
		this.pos = pos;
		card = new int[capacityMax];
	}

	// スタックに置ける条件のテスト
	final boolean chechStackable(int card) {
		// カードマイナスなら置けない
		if (card < 0){
			return false;
		}
		// スタックが空なら置ける
		if (number == 0){
			return true;
		} else{
			return checkSequence(this.card[number-1], card);  // 同じ並びならtrueが返される
		}
	}
	
	// 一番上から数えていくつのカードが連続して置かれているか調べる
	final int getDepth(){
		// カードが1枚以下なら枚数がそのまま返る
		if (number <=1){
			return number;
		} else {
			int depth = 1;
			int index = number - 1;
			// topから走査
			while (index > 0 && checkSequence(this.card[index -1], this.card[index])){
				depth = depth + 1;
				index = index - 1;
			}
			return depth;
		}
	}
	
	// カードを配列に格納するメソッド
	final boolean push(int card) {
		return super.push(card);
	}
	
	// カードを取り出すメソッド
	final int pop() {
		return super.pop();
	}

	// 与えたカードが連続して並べられているかテストするメソッド
	boolean checkSequence(int before, int after) {
		if (before < 0 || after < 0) {
			return false;
		}else {
			// For example, card 12 gives rank 13 and parity 0, and card 24 gives rank 12 and
			// parity 1, so 24 may follow 12.
			int valA = before % 13 + 1;
			int markA = before / 13 % 2;
			int valB = after % 13 + 1;
			int markB = after / 13 % 2;
			if (valA == valB + 1 && markA != markB){ // 一つ大きくて、マークが違えばtrueが返される
			return true;
			}else {
			return false;
			}
		}
	}
}
