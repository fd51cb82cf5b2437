/**
 * Base for an array-backed card pile, where number counts the cards and the top sits at index
 * number-1.
 */
abstract class TableType{
	int capacityMax;
	int number;
	int[] card;
	int pos;
	
	//カードを配列に格納するメソッド
	boolean push(int card) {
		if (this.capacityMax <= number) {  //既定数を満たしていれば置けない
			return false;
		}else {
	     	this.card[this.number] = card;
	    	this.number++;
	    	return true;
		}
	}
	
	// スタックに置ける条件のテスト
	abstract boolean chechStackable(int card);
		
	// 一番上から数えていくつのカードが連続して置かれているか調べる
	abstract int getDepth();
	
	//カードを取り出すメソッド
	int pop() {
	   // A return of -1 means no card, which chechStackable rejects as negative.
	   if (this.number == 0) return -1; // カードが一枚もない場合
	   
	   this.number--;
	   return this.card[number];
	}
	
	//配列のある番号に置いたカードを返す
	int getAt(int n){
		if (n < 0 || number <= n){
			return -1;
		} else {
		return card[n];
		}
	}
	
	// 一番上のカードを返す
	int getTop(){
		if(number == 0){  // カードが一枚もない場合
			return -1;
		} else{
			return card[number -1];
		}
	} 
	
	//クリア
	void clear(){
		// Resets only the count; old values stay in the array, but getAt and getTop ignore them.
		this.number = 0;
	}
}
