package jp.co.evbelio.android.plus_vintage_shot;

/**
 * Plusホーム壁紙サービス
 */
public class HomeWallpaperService extends jp.co.evbelio.android.plus_theme.HomeWallpaperService {
}
