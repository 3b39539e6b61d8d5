package jp.co.evbelio.android.plus_vintage_shot;

/**
 * ホームテーマのインストール確認アクティビティ
 */
public class HomeInstallCheckActivity extends jp.co.evbelio.android.plus_theme.HomeInstallCheckActivity {
}
