// [ Record ]
// 成績等の永続化データ
class Record {
  // カードがテーブルの外にある(初回起動、クリア後の場合)
  final byte OUT = 1;

  // カードを取得しているがゲームをプレイしていない場合
  final byte STANDBY = 2;

  // ゲーム中
  final byte IN = 3;

  // RMSレコードバージョン
  final byte RECORD_VERSION = 1;

  // 永続化データの長さ
  final int RECORD_LENGTH = 200;

  // 現在のトランプの状態
  byte[] nowTable;

  // 前回のトランプの状態(一手戻すを実現する)
  byte[] oldTable;

  // getBytes() の返却用データセット
  byte[] bytesWork;

  // シード
  long seed;

  // 勝敗数
  int win, lose;

  // 現在のゲームの状態
  byte state;

  // コンストラクタ
  Record() {
    // 各種値の初期化
    nowTable = new byte[70];
    oldTable = new byte[70];
    // The saved form is 14 header bytes plus both 70-byte tables, which fills 154 of the 200
    // bytes; the rest stay zero.
    bytesWork = new byte[RECORD_LENGTH];
    seed = 0;
    win = 0;
    lose = 0;

    // A zero in byte 0 marks a table as empty, and isRestore() reads oldTable this way.
    nowTable[0] = 0;
    oldTable[0] = 0;

    state = OUT;
  }

  // テーブル設定 (ゲーム中だった場合は負けとして数える)
  void gameStandby(long s) {
    seed = s;
    nowTable[0] = 0;
    oldTable[0] = 0;
    // Leaving a game that is still in progress counts as a loss before the new seed takes over.
    if(state == IN) lose++;

    state = STANDBY;
  }

  // 勝利処理
  void gameWin() {
    nowTable[0] = 0;
    oldTable[0] = 0;
    state = OUT;

    // 勝利回数をインクリメント
    win++;
  }
  
  // ゲーム開始
  void gameStart() {
    state = IN;
  }

  // 成績のクリア
  void clearRecord() {
    win = 0;
    lose = 0;
  }

  // バックアップテーブルから回復できるかどうか
  boolean isRestore() {
    if(oldTable[0] != 0) {
      return true;
    }
    return false;
  }

  // テーブルのバックアップ
  void backup() {
    // The current table moves into oldTable and is then marked empty; restore() does the reverse,
    // so only one step back is held.
    System.arraycopy(nowTable, 0, oldTable, 0, nowTable.length);
    nowTable[0] = 0;
  }

  // 一手戻すためのバックアップテーブルからの復元処理
  void restore() {
    System.arraycopy(oldTable, 0, nowTable, 0, oldTable.length);
    oldTable[0] = 0;
  }

  // テーブルを取得
  byte[] getTable() {
    return nowTable;
  }

  // 永続化データを取得
  // ※ 返却された byte[] は変更しないこと
  byte[] getBytes() {
    // 作業領域をクリア
    for(int i = 0; i < RECORD_LENGTH; i++) {
      // The shared buffer is zeroed on each call, and the same array is returned every time, so a
      // later call overwrites what an earlier caller holds.
      bytesWork[i] = 0;
    }

    // 永続化データを生成
    int p = 0;
    bytesWork[p++] = RECORD_VERSION; // offset : 0
    bytesWork[p++] = state; // offset : 1
    // Only the low 32 bits of the seed are written, big-endian, in bytes 2 to 5.
    bytesWork[p++] = (byte) ((seed >> 24) & 0xFF); // offset : 2
    bytesWork[p++] = (byte) ((seed >> 16) & 0xFF); // offset : 3
    bytesWork[p++] = (byte) ((seed >> 8) & 0xFF); // offset : 4
    bytesWork[p++] = (byte) (seed & 0xFF); // offset : 5
    bytesWork[p++] = (byte) ((win >> 24) & 0xFF); // offset : 6
    bytesWork[p++] = (byte) ((win >> 16) & 0xFF); // offset : 7
    bytesWork[p++] = (byte) ((win >> 8) & 0xFF); // offset : 8
    bytesWork[p++] = (byte) (win & 0xFF); // offset : 9
    bytesWork[p++] = (byte) ((lose >> 24) & 0xFF);
    bytesWork[p++] = (byte) ((lose >> 16) & 0xFF);
    bytesWork[p++] = (byte) ((lose >> 8) & 0xFF);
    bytesWork[p++] = (byte) (lose & 0xFF); // offset : 13
    // nowTable fills offsets 14 to 83, and oldTable fills 84 to 153.
    for(int i = 0; i < nowTable.length; i++) {
      bytesWork[p++] = nowTable[i]; // offset : 14
    }
    for(int i = 0; i < oldTable.length; i++) {
      bytesWork[p++] = oldTable[i];
    }

    return bytesWork;
  }

  // 永続化データから卓を復元
  void resume(byte[] s) {
    // A version byte above RECORD_VERSION returns before any field changes; an array shorter than
    // 154 bytes throws ArrayIndexOutOfBoundsException partway through.
    int p = 0;

    // バージョンチェック
    if(s[p++] > RECORD_VERSION) return;

    state = s[p++];
    // Each byte is masked with 0xFF before shifting, so a stored 0x80 adds 128 rather than -128.
    seed = ((s[p++] & 0xFF) << 24) + ((s[p++] & 0xFF) << 16) +
           ((s[p++] & 0xFF) << 8) + (s[p++] & 0xFF);
    win = ((s[p++] & 0xFF) << 24) + ((s[p++] & 0xFF) << 16) +
          ((s[p++] & 0xFF) << 8) + (s[p++] & 0xFF);
    lose = ((s[p++] & 0xFF) << 24) + ((s[p++] & 0xFF) << 16) +
           ((s[p++] & 0xFF) << 8) + (s[p++] & 0xFF);
    for(int i = 0; i < nowTable.length; i++) {
      nowTable[i] = s[p++];
    }
    for(int i = 0; i < oldTable.length; i++) {
      oldTable[i] = s[p++];
    }
  }
}
