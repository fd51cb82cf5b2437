/*
 * Drives a solitaire-style card board with eight columns and eight single places on a MIDP
 * GameCanvas. The constructor loads the card images and paints the background. start() restores a
 * saved game from the record store or deals a new one, then launches a thread whose run() loop
 * polls a debounced key roughly every 50 ms. Each pass hands that key to gameMode(), which handles
 * cursor movement, card moves and board drawing, or to dialogMode(), which handles confirmation
 * boxes; the upper nibble of controlMode decides which. command() lets menu items open dialogs,
 * but only while the board is idle, and stop() writes the game bytes back to record 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

// メインのキャンバスを担当するクラス
class MainCanvas_old extends GameCanvas implements Runnable {
  // カーソル(選択枠)が移動可能になる時間間隔
  final long TIME_CURSOR_MOVEABLE = 200;

  // セレクトされている場所が点滅する時間間隔
  final long TIME_SELECT_BRINK = 500;

  // ボードの背景となる色
  final int COLOR_BASE = 0x7AA0E6;

  // ダイアログ表示部分の背景となる色
  final int COLOR_DIALOG = 0xA8BFEE;

  // 選択されている場所を表現する色
  final int COLOR_SELECT = 0xD6DFF7;

  // モードの種類を区別するためのマスク値
  final int MASK_MODE_DIALOG = 0xF0;

  // コントロールの状態
  final int MODE_INIT = 0x00;
  /**
   * Game modes keep the upper nibble zero, so run() sends them to gameMode(); CARDSELECT is the
   * idle state that waits for the player to pick a source and a target.
   */
  final int MODE_CARDSELECT = 0x01;
  final int MODE_NORMALMOVE = 0x02;
  final int MODE_AUTOMOVE = 0x03;

  // ダイアログ処理
  final int MODE_DIALOG_GAMEBACK = 0x11;
  /**
   * Every dialog mode carries 0x1 in the upper nibble, which MASK_MODE_DIALOG isolates in run() to
   * send these modes to dialogMode().
   */
  final int MODE_DIALOG_CANTMOVE = 0x12;
  final int MODE_DIALOG_CANTBACK = 0x13;
  final int MODE_DIALOG_INFO = 0x14;
  final int MODE_DIALOG_NEWGAME = 0x15;
  final int MODE_DIALOG_CLEAR = 0x16;
  final int MODE_DIALOG_RESTART = 0x17;
  final int MODE_DIALOG_RECORD = 0x18;
  final int MODE_DIALOG_CLEARRECORD = 0x19; // 成績消去ダイアログ
  final int MODE_DIALOG_RESUME = 0x1A;
  final int MODE_DIALOG_DELETERECORD = 0x1B;

  // rms name
  final String RECORDNAME = "recFreecell";

  // ゲーム本体
  FreecellGame game;

  // 画像オブジェクト
  Image[] cardImg;
  /**
   * freeImg holds one image per empty place 8 to 15, indexed by place minus 8: indexes 0 to 3
   * share one picture, and 4 to 7 each get a picture whose prefix follows the s, d, c, h order of
   * cardImg.
   */
  Image[] freeImg;
  Image cursorImg;
  Image selectImg;

  // 画面描画
  Graphics g;

  // カーソル(選択枠)が次に移動可能になる時刻(msec)
  long timeNextMoveable;

  // 選択領域が次に点滅する時刻(msec)
  long timeNextBlink;

  // キーの押され状態
  boolean isKeyPushed;

  // 自動移動フラグ
  boolean reqAutoMove;

  // カードの移動を指示する場所
  int cursorPos;

  // カードが選択されている場所 
  // -1 の場合は未選択
  int selectPos;

  // 座標取得
  Coordinate cod;

  // プログラムバージョン
  String appVersion;

  // プログラム名
  String appName;

  // 再描画
  boolean reqRedraw;

  // コントロールの状態、ダイアログキーの際の状態、選択されたカードの枚数
  int controlMode;
  /**
   * oldMode starts at 0x20, whose masked value differs from that of every defined mode, so the
   * first pass of run() always reports a mode change.
   */
  int oldMode;  // 初期化で不当な値に
  /**
   * Card count from game.moveCheck(); it is kept from the check made in CARDSELECT until the move
   * itself runs in the next NORMALMOVE pass.
   */
  int numMovable;

  // ダイアログ 
  Dialog dialog;

  // 高速処理フラグ
  boolean reqFast;

  // コンストラクタ
  MainCanvas_old() {
    // ゲームキャンバスの初期化
    super(true);

    // ゲーム本体
    game = new FreecellGame();

    // 各種値の初期化
    cardImg = new Image[52];
    freeImg = new Image[8];
    timeNextMoveable = System.currentTimeMillis();
    timeNextBlink = System.currentTimeMillis() + TIME_SELECT_BRINK;
    isKeyPushed = false;
    reqAutoMove = false;
    cursorPos = 0;
    selectPos = -1;
    cod = new Coordinate(getHeight());
    reqRedraw = false;
    controlMode = MODE_INIT;
    oldMode = 0x20;
    numMovable = 0;
    dialog = new Dialog(getWidth(), getHeight());
    reqFast = false;

    // フルスクリーンモードに
    setFullScreenMode(true);
    // All later drawing goes to this off-screen buffer and appears only after flushGraphics().
    g = getGraphics();

    // 画像の読み込み
    int i;
    // A failed load stops loading at that file; images not yet loaded stay null, and the
    // constructor still finishes.
    try {
      // cardImg is grouped in blocks of 13 by file prefix, so index = block * 13 + rank - 1; for
      // example, /c5.png lands at 26 + 4 = 30.
      for (i = 0; i < 13; i++) {
        cardImg[i] = Image.createImage("/s" + (i+1) + ".png");
        cardImg[i+13] = Image.createImage("/d" + (i+1) + ".png");
        cardImg[i+26] = Image.createImage("/c" + (i+1) + ".png");
        cardImg[i+39] = Image.createImage("/h" + (i+1) + ".png");
      }

      for (i = 0; i < 8; i++) {
        if (i == 4)
          freeImg[i] = Image.createImage("/ssel.png");
        else if (i == 5)
          freeImg[i] = Image.createImage("/dsel.png");
        else if (i == 6)
          freeImg[i] = Image.createImage("/csel.png");
        else if (i == 7)
          freeImg[i] = Image.createImage("/hsel.png");
        else
          freeImg[i] = Image.createImage("/free.png");
      }

      cursorImg = Image.createImage("/cursor.png");
      selectImg = Image.createImage("/selector.png");
    }
    catch(Exception e) {
      // 画像の読み込みに失敗
      System.out.println(e.getClass().getName());
    }

    // 最初の画面描画
    g.setColor(COLOR_BASE);
    // The base colour is painted once here, so the screen is filled before the thread's first
    // redraw.
    g.fillRect(0, 0, getWidth(), getHeight());
    flushGraphics();
  }

  // ゲーム開始時に呼び出す関数
  final void start() {
    // Once a mode has been chosen, controlMode never returns to INIT, so a second call returns
    // without opening storage or starting another thread.
    if(controlMode != MODE_INIT) return;

    // 前回の続きがあるかどうか
    RecordStore rs = null;
    try {
      // The store is created if absent; on a new store getRecord(1) throws, which sends control to
      // the catch block and a new deal.
      rs = RecordStore.openRecordStore(RECORDNAME, true, RecordStore.AUTHMODE_PRIVATE, false);
      byte[] data = rs.getRecord(1);
      
      // RMSを開放
      rs.closeRecordStore();
      
      // 前回までの途中データを復元
      game.resume(data);
      // The resume dialog is offered only when the restored state is IN; any other restored state
      // deals a new game directly.
      if(game.state() == game.IN) { // ゲーム中
        // 前回の続きあり
        controlMode = MODE_DIALOG_RESUME;
      }
      else {
        // 前回の続きがない
        controlMode = MODE_CARDSELECT;
        game.start();
      }
    }
    catch(Exception e) {
      // 前回の続きがない場合
      if(rs != null) {
        // This closes the store when opening succeeded but reading or restoring failed.
        try {rs.closeRecordStore();}catch(Exception er){/* NOP */}
      }
      controlMode = MODE_CARDSELECT;
      game.start();
    }

    // 処理をスレッドに
    (new Thread(this)).start();
  }

  // アプリ停止時に呼び出す関数
  final void stop() {
    // ゲームの進行状態を保存
    byte[] data = game.getBytes();
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(RECORDNAME, true, RecordStore.AUTHMODE_PRIVATE, false);
      // Record 1 is the only record used: the first save adds it, and later saves overwrite it by
      // id.
      if (rs.getNumRecords() == 0) {
        // まだレコードが無いので挿入処理
        rs.addRecord(data, 0, data.length);
      }
      else {
        rs.setRecord(1, data, 0, data.length);
      }
      rs.closeRecordStore();
    }
    catch(Exception e) {
      // A close is still attempted when the write fails after the open succeeded.
      if(rs != null) {
        try {rs.closeRecordStore();}
        catch(Exception er){/* here no thing to do */}
      }
    }
  }

  // スレッド処理
  public final void run() {
    int keyCode;
    boolean isModeChanged;

    // The loop runs for the life of the app; nothing inside it breaks out.
    while(true) {
      // キーを取得
      keyCode = getPressedKey();

      // モードに変化があったか否か
      isModeChanged = false;
      // Only a switch between the game group and the dialog group counts as a change, and oldMode
      // is updated only then. For example, going from 0x01 to 0x02 leaves isModeChanged false,
      // while going from 0x01 to 0x12 sets it.
      if((controlMode & MASK_MODE_DIALOG) != (oldMode & MASK_MODE_DIALOG)) {
        isModeChanged = true;
        oldMode = controlMode;
      }

      // カードの選択について処理を行う
      if((controlMode & MASK_MODE_DIALOG) == 0) {
        // 通常の処理を行う
        gameMode(isModeChanged, keyCode);
      }
      else {
        // ダイアログ表示の処理を行う
        dialogMode(isModeChanged, keyCode);
      }

      // 動作終了のための休憩
      if(!reqFast) {
        // A handler that has just changed state sets reqFast, which skips the 50 ms pause for one
        // pass so the new mode runs at once; the flag is cleared after every pass.
        try {Thread.sleep(50);}
        catch (Exception e){/* NOP */}
      }
      reqFast = false;
    } // while (true)
  } // public final void run()

  // ダイアログ表示時の描画、キー処理
  final void dialogMode(boolean isModeChanged, int keyCode) {
    // Text and the default choice are set only on entry, so the redraws caused by arrow keys keep
    // the player's current choice.
    if(isModeChanged) {
      reqRedraw = true;

      // ダイアログ内容を初期化
      if(controlMode == MODE_DIALOG_GAMEBACK) {
        dialog.message = "一手戻します。" + "\n" + 
                         "よろしいですか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        dialog.lastSelect = 0;
      }
      else if(controlMode == MODE_DIALOG_CANTMOVE) {
        dialog.message = "移動できません。";
        dialog.command[0] = "確認";
        dialog.command[1] = null;
        dialog.lastSelect = 0;
      }
      else if(controlMode == MODE_DIALOG_CANTBACK) {
        dialog.message = "戻せません。";
        dialog.command[0] = "確認";
        dialog.command[1] = null;
        dialog.lastSelect = 0;
      }
      else if(controlMode == MODE_DIALOG_NEWGAME) {
        dialog.message = "現在のゲームを破棄して新しいゲームを始めます。" + "\n" + 
                         "よろしいですか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        // Destructive choices start on the second command, so pressing FIRE straight away falls
        // through to no action.
        dialog.lastSelect = 1; // いいえ が選択されている
      }
      else if(controlMode == MODE_DIALOG_RESTART) {
        dialog.message = "現在のゲームをやり直します。" + "\n" + 
                         "よろしいですか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        dialog.lastSelect = 1; // いいえ が選択されている
      }
      else if(controlMode == MODE_DIALOG_RESUME) {
        dialog.message = "前回の続きから始めますか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        dialog.lastSelect = 0; // はい が選択されている
      }
      else if(controlMode == MODE_DIALOG_CLEAR) {
        dialog.message = "クリアしました。" + "\n" + 
                         "新しいゲームを始めますか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        dialog.lastSelect = 0; // はい が選択されている
      }
      else if(controlMode == MODE_DIALOG_CLEARRECORD) {
        dialog.message = "成績情報を消去します。" + "\n" + 
                         "よろしいですか？";
        dialog.command[0] = "はい";
        dialog.command[1] = "いいえ";
        dialog.lastSelect = 1; // いいえ が選択されている
      }
      else if(controlMode == MODE_DIALOG_DELETERECORD) {
        dialog.message = "レコードストアを消去します。" + "\n" + 
                         "このメニューはデバッグ用です。意味が判らない場合は実行しないでください。";
        dialog.command[0] = "消去する";
        dialog.command[1] = "キャンセル";
        dialog.lastSelect = 1; // "キャンセル" が選択されている
      }
      else if(controlMode == MODE_DIALOG_INFO) {
        dialog.message = appName + "\n" + 
                         "Ver " + appVersion + "\n" + 
                         "Copyright(c) 2005-2006" + "\n" + 
                         "by tsubame";
        dialog.command[0] = "戻る";
        dialog.command[1] = null;
        dialog.lastSelect = 0;
      }
      else if(controlMode == MODE_DIALOG_RECORD) {
        // The win rate uses integer division, so 2 wins in 3 games shows 66; the test on the sum
        // avoids dividing by zero when no games are counted.
        if(game.getWin() + game.getLose() > 0) {
          dialog.message = "　ゲーム回数 ： " + (game.getWin() + game.getLose()) + " 回\n" +
                           "　　勝利回数 ： " + (game.getWin()) + " 回\n" +
                           "　　　　勝率 ： " + (game.getWin()*100/(game.getWin() + game.getLose())) + " %";
        }
        else {
          dialog.message = "　ゲーム回数 ： 0 回" + "\n" +
                           "　　勝利回数 ： 0 回" + "\n" +
                           "　　　　勝率 ： -- %";
        }
        dialog.command[0] = "確認";
        dialog.command[1] = null;
        dialog.lastSelect = 0;
      }

      // ダイアログ表示
      dialog.draw(g, getWidth(), getHeight(), true);
    }

    // オプションの選択をする
    if(keyCode == UP_PRESSED && dialog.numSelect > 1) {
      // Up chooses index 0 and down chooses index 1; both are ignored unless the dialog reports
      // more than one option.
      dialog.lastSelect = 0;
      reqRedraw = true;
      reqFast = true;
    }
    else if(keyCode == DOWN_PRESSED && dialog.numSelect > 1) {
      dialog.lastSelect = 1;
      reqRedraw = true;
      reqFast = true;
    }
    else if(keyCode == FIRE_PRESSED) {
      // Every FIRE closes the dialog, and only the mode and choice pairs listed below act first.
      // Any other choice, or the one-button dialogs, just returns to CARDSELECT. For resume, the
      // action sits on the second option, so the first keeps the restored game.
      if(controlMode == MODE_DIALOG_GAMEBACK && dialog.lastSelect == 0) {
        // 一手戻すを実行
        game.back();
        // selectPos is cleared because the picked source may no longer hold the same cards after
        // the board changes.
        selectPos = -1;
        reqRedraw = true;
      }
      else if(controlMode == MODE_DIALOG_NEWGAME && dialog.lastSelect == 0) {
        // 新しく始める
        game.start();
        selectPos = -1;
        reqRedraw = true;
      }
      else if(controlMode == MODE_DIALOG_RESTART && dialog.lastSelect == 0) {
        // リスタート
        game.restart();
        selectPos = -1;
        reqRedraw = true;
      }
      else if(controlMode == MODE_DIALOG_CLEAR && dialog.lastSelect == 0) {
        // 新しく始める
        game.start();
        reqRedraw = true;
      }
      else if(controlMode == MODE_DIALOG_RESUME && dialog.lastSelect == 1) {
        // 新しく始める
        game.start();
        reqRedraw = true;
      }
      else if(controlMode == MODE_DIALOG_CLEARRECORD && dialog.lastSelect == 0) {
        // 記録のクリアをする
        game.clearRecord();
      }
      else if(controlMode == MODE_DIALOG_DELETERECORD && dialog.lastSelect == 0) {
        // レコードストアの削除
        try {RecordStore.deleteRecordStore(RECORDNAME);}
        catch(Exception e) {/* NOP */}
      }

      // ダイアログ処理を終了
      controlMode = MODE_CARDSELECT;
      reqFast = true; // 状態変化後はすぐに処理
    }

    // 再描画
    if(reqRedraw) {
      // The dialog is redrawn with false as the last argument, unlike the true used on entry,
      // before the buffer is shown.
      dialog.draw(g, getWidth(), getHeight(), false);
      reqRedraw = false;
      flushGraphics();
    }
  }

  final void gameMode(boolean isModeChanged, int keyCode) {
    // ----------------------
    // 以下、カードの移動についての処理を実行
    // ----------------------

    // 初期化に伴う処理
    if (isModeChanged) {
      reqRedraw = true;
    }

    // 移動選択をしての移動処理
    if(controlMode == MODE_NORMALMOVE) {
      // This performs the move checked in the previous pass, using the count held in numMovable,
      // then switches to AUTOMOVE so the following passes keep calling game.autoMove().
      game.moveCard(selectPos, cursorPos, numMovable);
      selectPos = -1;
      reqRedraw = true;
      reqFast = false;
      controlMode = MODE_AUTOMOVE;
    }

    // 自動移動処理
    else if(controlMode == MODE_AUTOMOVE) {
      // Each true return is one automatic step, drawn in its own pass with the 50 ms pause. A
      // false return saves the game and goes back to CARDSELECT, or to the clear dialog when
      // game.isClear() holds.
      if(game.autoMove()) {
        reqRedraw = true;
        reqFast = false;
      }
      else {
        game.save();
        controlMode = MODE_CARDSELECT;
        if(game.isClear()) {
          // ゲームクリア
          game.clear();
          controlMode = MODE_DIALOG_CLEAR;
          reqFast = false;
        }
      }
    } // controlMode == MODE_AUTOMOVE

    // パッドの入力に伴うカーソル移動 (x4)
    if(keyCode == UP_PRESSED) {
      // Places 0 to 7 form one row and 8 to 15 the row reached by pressing up. Up and down add or
      // subtract 8 and stay put at the edge, so up from 3 gives 11.
      if (cursorPos < 8) cursorPos += 8;
      reqRedraw = true;
    }
    else if(keyCode == DOWN_PRESSED) {
      if (cursorPos >= 8) cursorPos -= 8;
      reqRedraw = true;
    }
    else if(keyCode == LEFT_PRESSED) {
      // Left wraps 0 to 7 and 8 to 15, and any place at 12 or above jumps to 11; for example, left
      // from 13 gives 11, not 12.
      if (cursorPos == 0) { cursorPos = 7; }
      else if (cursorPos == 8) cursorPos = 15;
      else if (cursorPos >= 12) cursorPos = 11;
      else cursorPos--;
      reqRedraw = true;
    }
    else if(keyCode == RIGHT_PRESSED) {
      // Right wraps 7 to 0, moves any place at 12 or above to 8, and takes 11 past 12 to 13; for
      // example, right from 14 gives 8.
      if (cursorPos == 7) { cursorPos = 0; }
      else if (cursorPos == 11) cursorPos = 13;
      else if (cursorPos >= 12) cursorPos = 8;
      else cursorPos++;
      reqRedraw = true;
    }
    else if(keyCode == FIRE_PRESSED && !reqAutoMove) {
      // The first FIRE picks a source only if game.isSelect() accepts it. A second FIRE on the
      // same place unselects it, and on another place checks the move, but only while in
      // CARDSELECT.
      if(selectPos < 0) {
        // カード未選択で選択処理
        if(game.isSelect(cursorPos)) {
          selectPos = cursorPos;
          reqRedraw = true;
        }
      }
      else {
        // カード選択済みで移動先の選択処理
        if(selectPos == cursorPos) {
          // カード選択解除
          selectPos = -1;
          reqRedraw = true;
        }
        else if(controlMode == MODE_CARDSELECT) {
          // どのカードをどの位置に移動できるか
          numMovable = game.moveCheck(selectPos, cursorPos);
          // A positive count schedules the move for the next pass; zero or less opens the
          // cannot-move dialog instead.
          if(numMovable > 0) {
            controlMode = MODE_NORMALMOVE;
            reqFast = true;
          }
          else {
            // カード移動できない場合の処理
            controlMode = MODE_DIALOG_CANTMOVE;
            reqFast = true; // すぐにダイアログを処理させる
          }
        }
      }
    }
    else if(keyCode == GAME_C_PRESSED && !reqAutoMove) {
      // キャンセル処理
      selectPos = -1;
      reqRedraw = true;
    }

    // ----------------
    // 以下、画面描画処理
    // ----------------

    if (reqRedraw) {
      // 背景を塗りつぶす
      g.setColor(COLOR_BASE);
      g.fillRect(0, 0, getWidth(), getHeight());

      // 各カードの表示
      for (int i = 0; i < 8; i++) {
        // Column heights are passed to the coordinate helper before any position is asked for,
        // since the positions below are read after this.
        cod.setCardNum(i, game.table[i].number);
      }

      cod.setType(Coordinate.CARD);
      for (int i = 0; i < 8; i++) {
        // Columns 0 to 7 draw every card from index 0 upward, so later cards paint over earlier
        // ones wherever they overlap.
        for (int j = 0; j < game.table[i].number; j++) {
          g.drawImage(cardImg[game.table[i].getAt(j)],
                      cod.getX(i), cod.getY(i, j),
                      Graphics.TOP | Graphics.LEFT);
        }
      }
      // Places 8 to 15 show only their top card, or the empty image at index place minus 8 when
      // getTop() returns a negative value.
      for (int i = 8; i < 16; i++) {
        int tmp = game.table[i].getTop();
        if (tmp >= 0) {
          // フリーセルにカードあり
          g.drawImage(cardImg[tmp],
                      cod.getX(i), cod.getY(i, 0),
                      Graphics.TOP | Graphics.LEFT);
        }
        else {
          // フリーセルに選択表示のみ
          g.drawImage(freeImg[i - 8],
                      cod.getX(i), cod.getY(i, 0),
                      Graphics.TOP | Graphics.LEFT);
        }
      }

      // 選択されている場所を表示
      cod.setType(Coordinate.SELECTOR);
      // The selector is drawn on the last card of a column, at index number - 1, or on places 8 to
      // 11; a selection in 12 to 15 is not drawn.
      if (0 <= selectPos && selectPos <= 7) {
        g.drawImage(selectImg,
                    cod.getX(selectPos), cod.getY(selectPos, game.table[selectPos].number - 1),
                    Graphics.TOP | Graphics.LEFT);
      }
      else if(8 <= selectPos && selectPos <= 11) {
        g.drawImage(selectImg,
                    cod.getX(selectPos), cod.getY(selectPos, 0),
                    Graphics.TOP | Graphics.LEFT);
      }

      // カーソルの場所を表示
      cod.setType(Coordinate.CURSOL);
      // The cursor follows the same rule but is also drawn on places 12 to 15.
      if (0 <= cursorPos && cursorPos <= 7) {
        g.drawImage(cursorImg,
                    cod.getX(cursorPos), cod.getY(cursorPos, game.table[cursorPos].number - 1),
                    Graphics.TOP | Graphics.LEFT);
      }
      else if(8 <= cursorPos && cursorPos <= 11) {
        g.drawImage(cursorImg,
                    cod.getX(cursorPos), cod.getY(cursorPos, 0),
                    Graphics.TOP | Graphics.LEFT);
      }
      else if(12 <= cursorPos && cursorPos <= 15) {
        g.drawImage(cursorImg,
                    cod.getX(cursorPos), cod.getY(cursorPos, 0),
                    Graphics.TOP | Graphics.LEFT);
      }

      reqRedraw = false;

      // バックバッファを表示
      flushGraphics();
    }
  }

  // キーが押されたかどうかを取得し、押された場合は対象となるbitを返す
  // 押されていない場合は 0 を返す
  // ひとつのコマンドの押下からしばらくは反応しない
  final int getPressedKey() {
    int keyState, ret;

    // キー取得
    keyState = getKeyStates();
    // With no key held, the lock is released and the deadline moved into the past, so the next
    // press counts at once.
    if (keyState == 0) {
      isKeyPushed = false;
      timeNextMoveable = System.currentTimeMillis() - 1L;
      return 0;
    }

    // キーが押されており、所定時間が過ぎてれば解除
    if (isKeyPushed &&
        timeNextMoveable < System.currentTimeMillis()) {
      // A held key is accepted again once its deadline has passed.
      isKeyPushed = false;
    }

    if (isKeyPushed) {
      // キーは押されているが、前回のキー入力(有効なもの)から
      // 所定時間が経過していないのでキー入力無しとする
      return 0;
    }

    // Only one key is reported per call, chosen in this order, so UP wins over FIRE when both are
    // held.
    if ((keyState & UP_PRESSED) != 0) {
      isKeyPushed = true;
      ret = UP_PRESSED;
      // While a direction is held, it repeats at most once per TIME_CURSOR_MOVEABLE ms.
      timeNextMoveable = System.currentTimeMillis() + TIME_CURSOR_MOVEABLE;
    }
    else if ((keyState & DOWN_PRESSED) != 0) {
      isKeyPushed = true;
      ret = DOWN_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + TIME_CURSOR_MOVEABLE;
    }
    else if ((keyState & LEFT_PRESSED) != 0) {
      isKeyPushed = true;
      ret = LEFT_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + TIME_CURSOR_MOVEABLE;
    }
    else if ((keyState & RIGHT_PRESSED) != 0) {
      isKeyPushed = true;
      ret = RIGHT_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + TIME_CURSOR_MOVEABLE;
    }
    else if ((keyState & FIRE_PRESSED) != 0) {
      // 移動キー以外は離すまで再入力しない
      isKeyPushed = true;
      ret = FIRE_PRESSED;
      // The other keys get a deadline of one hour (1000 * 60 * 60 ms). In effect they act once per
      // press and become active again only when every key is released.
      timeNextMoveable = System.currentTimeMillis() + 1000L * 60 * 60;
    }
    else if ((keyState & GAME_A_PRESSED) != 0) {
      isKeyPushed = true;
      ret = GAME_A_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + 1000L * 60 * 60;
    }
    else if ((keyState & GAME_B_PRESSED) != 0) {
      isKeyPushed = true;
      ret = GAME_B_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + 1000L * 60 * 60;
    }
    else if ((keyState & GAME_C_PRESSED) != 0) {
      isKeyPushed = true;
      ret = GAME_C_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + 1000L * 60 * 60;
    }
    else if ((keyState & GAME_D_PRESSED) != 0) {
      isKeyPushed = true;
      ret = GAME_D_PRESSED;
      timeNextMoveable = System.currentTimeMillis() + 1000L * 60 * 60;
    }
    else {
      // Keys outside the listed bits return 0 and leave the lock as it was.
      ret = 0;
    }

    return ret;
  }

  // コマンドを処理する
  final void command(int item) {
    // Menu items are ignored unless the board is idle, so they cannot cut into a pending move, the
    // automatic steps or an open dialog.
    if(controlMode != MODE_CARDSELECT) return;

    // Item numbers 1 to 7 each open a dialog; any other value leaves controlMode unchanged.
    switch(item) {
    case 1: // 一手戻す
      // チェック処理
      if(game.isBack()) {
        controlMode = MODE_DIALOG_GAMEBACK; // 一手戻すことができる
      }
      else {
        controlMode = MODE_DIALOG_CANTBACK;
      }
      break;

    case 2: // 新しく始める
      controlMode = MODE_DIALOG_NEWGAME;
      break;

    case 3: // やり直す
      controlMode = MODE_DIALOG_RESTART;
      break;

    case 4: // 表示成績
      controlMode = MODE_DIALOG_RECORD;
      break;

    case 5: // 成績をクリアする
      controlMode = MODE_DIALOG_CLEARRECORD;
      break;

    case 6: // 情報表示
      controlMode = MODE_DIALOG_INFO;
      break;

    case 7: // レコード消去
      controlMode = MODE_DIALOG_DELETERECORD;
      break;
    }
  }
}
