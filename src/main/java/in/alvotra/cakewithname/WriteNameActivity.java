package in.alvotra.cakewithname;

/**
 * The birthday write screen. It runs WriteNameOwnActivity's screen on the birthday list, which
 * CakeFragment puts in AppState.cakeImages; the per-cake tables, the Birthday save folder and the
 * rest are the same.
 */
public class WriteNameActivity extends WriteNameOwnActivity {
}
