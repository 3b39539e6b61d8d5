package jp.co.evbelio.android.plus_vintage_shot;

/**
 * Plusホームウィジェット
 */
public class HomeWidget extends jp.co.evbelio.android.plus_theme.HomeWidget {
}
