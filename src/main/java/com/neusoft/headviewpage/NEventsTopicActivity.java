package com.neusoft.headviewpage;

import com.neusoft.core.ui.activity.events.EventsTopicActivity;

/**
 * 赛事话题（赛事首页"赛事专题"进入）：介绍头在上，热门 / 最新 / 最新评论三页话题在下；
 * 话题列表项把详情页的结果交回这里刷新。
 */
public class NEventsTopicActivity extends EventsTopicActivity {
}
