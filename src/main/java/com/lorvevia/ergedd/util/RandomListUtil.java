/*
 * Returns up to size distinct elements of datas in random order, taken from a shuffled copy that
 * leaves the input untouched.
 */
package com.lorvevia.ergedd.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomListUtil {
    /**
     * Created on first use and shared by all later calls.
     */
    private static Random random;

    /**
     * 不重复地加入列表
     *
     * @return 是否加入成功
     */
    private static <T> boolean addRecommendList(List<T> list, T recommendModel) {
        if (list == null) {
            return false;
        }
        // Uses equals, so elements that repeat in datas appear only once in the result.
        if (list.contains(recommendModel)) {
            return false;
        }
        list.add(recommendModel);
        return true;
    }


    /**
     * 从列表中随机取出不重复的元素
     */
    public static <T> List<T> randomList(List<T> datas, int size) {
        if (random == null) {
            random = new Random();
        }

        List<T> results = new ArrayList<>();
        List<T> shuffled = new ArrayList<>(datas);
        Collections.shuffle(shuffled, random);
        for (int i = 0; i < shuffled.size(); i++) {
            T data = shuffled.get(i);
            // Stops once size is reached; if there are fewer distinct elements, all of them are
            // returned. A size of 0 or less still returns one element when datas is non-empty,
            // because the check follows the first add.
            if (addRecommendList(results, data) && results.size() >= size) {
                break;
            }
        }

        return results;
    }

}
