package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.view.search.SearchListContentTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoSearchTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        VideoApp.endProcess();
    }


    /** J16: searching a keyword shows the matching albums and videos the backend found. */
    @Test
    public void keywordSearchShowsMatchingAlbumsAndVideos() {
        MainNewActivity main = VideoApp.startHome();
        SearchVideoActivity.start(main, "恐龙");
        SearchVideoActivity search = VideoApp.follow(main, SearchVideoActivity.class);
        SearchListContentTabView results = VideoApp.first(search.getWindow().getDecorView(), SearchListContentTabView.class);
        AppTestRunner.waitFor(() -> results.getAdapter().getItemCount() > 0);
        List<String> shown = VideoApp.rows(results);
        assertEquals(List.of("视频", "小恐龙出发了", "恐龙蛋的秘密", "恐龙吃什么", "恐龙怎么睡觉", "",
                "视频专辑", "小恐龙探险", "恐龙百科"), shown.subList(0, 9));
    }
}
