/*
 * Chooses which video player engine to use, IJK, EXO or ORIGINAL, and which one to fall back to
 * when playback fails. getDefaultPlayerType fills the ordered availablePlayers list and makes its
 * first entry the currentPlayer. getFalldownPlayerType then moves currentPlayer one step down that
 * same list and ends at ORIGINAL. getPlayerType only falls down once a currentPlayer exists, so a
 * default choice has to come first.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;

import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.IjkHelper;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.library.player.VideoPlayerStrategy;

import java.util.ArrayList;
import java.util.List;

public class AdaptivePlayerStrategy extends VideoPlayerStrategy{
    public Player currentPlayer;
    /**
     * Priority order of usable players, which is also the fallback order; this class only ever
     * appends to it.
     */
    public List<Player> availablePlayers;

    public AdaptivePlayerStrategy() {
        availablePlayers =  new ArrayList<>();
    }

    /**
     * 是否是魅族
     *
     * @return 是否是魅族
     */
    public static boolean isMeizuDevice() {
        // Substring match on the lowercased brand and product, so a brand of "Meizu" or a product
        // containing "meizu" both count.
        String[] meiAnFeatures = {"meizu"};
        String deviceBrand = DeviceUtils.getBrand().toLowerCase();
        String deviceProduct = DeviceUtils.getProduct().toLowerCase();
        for (String val : meiAnFeatures) {
            String key = val.toLowerCase();
            if (deviceBrand.contains(key) || deviceProduct.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public final Player getExoOrOriginalPlayer() {
        Player player;
        if (isTargetExo()) {
            player = Player.EXO;
            Log.e("VideoPlayerStrategy", "current video player: exo");
        } else {
            player = Player.ORIGINAL;
            Log.e("VideoPlayerStrategy", "current video player: original");
        }
        return player;
    }

    @Override
    public boolean isForceIjk() {
        return false;
    }

    @Override
    public boolean isForceExo() {
        return false;
    }

    @Override
    public boolean isForceOriginal() {
        return false;
    }

    /**
     * 初次进入播放时默认的优先级策略
     */
    @Override
    public Player getDefaultPlayerType() {
        // Keys are visited in priority order, so on a first call the list comes out as IJK, EXO,
        // ORIGINAL, minus any that are skipped.
        String ijkPlayerFeatures[] = {"ijk", "exo", "original"};
        for (int i = 0, length = ijkPlayerFeatures.length; i < length; i++) {
            String key = ijkPlayerFeatures[i];
            if (TextUtils.equals(key, "ijk")) {
                if (availablePlayers.contains(Player.IJK)) {
                    continue;
                } else {
                    boolean isMeizu = isMeizuDevice();
                    // 魅族手机暂不支持IJK播放器
                    if (!isMeizu) {
                        // While the list is still empty, IJK is added only if its native library
                        // is already loaded or loads now.
                        if (availablePlayers.isEmpty()) {
                            if (!IjkHelper.isSoLoaded) {
                                IjkHelper.loadIjkSoLibrary();
                            }
                            if (IjkHelper.isSoLoaded) {
                                availablePlayers.add(Player.IJK);
                            }
                        } else {
                            availablePlayers.add(Player.IJK);
                        }
                    }
                }
            }
            if (TextUtils.equals(key, "exo")) {
                if (isTargetExo() && !availablePlayers.contains(Player.EXO)) {
                    availablePlayers.add(Player.EXO);
                }
            }
            // ORIGINAL is appended whenever it is missing, so the list always holds it once the
            // loop ends.
            if (TextUtils.equals(key, "original") && !availablePlayers.contains(Player.ORIGINAL)) {
                availablePlayers.add(Player.ORIGINAL);
            }
        }

        // Example: a non-Meizu device whose IJK library loads and where isTargetExo is true gets
        // [IJK, EXO, ORIGINAL] and starts on IJK; a Meizu device with isTargetExo false gets
        // [ORIGINAL].
        if (!availablePlayers.isEmpty()) {
            this.currentPlayer = availablePlayers.get(0);
        } else {
            this.currentPlayer = getExoOrOriginalPlayer();
        }
        return this.currentPlayer;
    }

    /**
     * 在视频播放时发生了播放器的回落选择的策略
     */
    @Override
    public Player getFalldownPlayerType() {
        // Moves to the entry after currentPlayer; if currentPlayer is last or not in the list, the
        // result is ORIGINAL. With [IJK, EXO, ORIGINAL], IJK falls to EXO, EXO falls to ORIGINAL,
        // and ORIGINAL stays ORIGINAL.
        int index = this.availablePlayers.indexOf(this.currentPlayer);
        if (index < (this.availablePlayers.size() - 1) && index != -1) {
            index ++;
            Player falldownPlayer = this.availablePlayers.get(index);
            if (falldownPlayer == Player.IJK) {
                if (!IjkHelper.isSoLoaded) {
                    IjkHelper.loadIjkSoLibrary();
                }
                if (IjkHelper.isSoLoaded) {
                    currentPlayer = falldownPlayer;
                } else {
                    int checkIndex = this.availablePlayers.indexOf(falldownPlayer);
                    if (checkIndex < (this.availablePlayers.size() - 1) && checkIndex != -1) {
                        currentPlayer = this.availablePlayers.get(index);
                    } else {
                        currentPlayer = Player.ORIGINAL;
                    }
                }
            } else {
                currentPlayer = falldownPlayer;
            }
        } else {
            currentPlayer = Player.ORIGINAL;
        }

        return currentPlayer;
    }

    @Override
    public Player getPlayerType(boolean isFalldown) {
        Player player;
        // Without a currentPlayer there is nothing to fall from, so the default list is built and
        // its first entry returned instead.
        if (isFalldown && null != currentPlayer) {
            player = getFalldownPlayerType();
        } else {
            player = getDefaultPlayerType();
        }

        return player;
    }

}
