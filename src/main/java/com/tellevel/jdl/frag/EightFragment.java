package com.tellevel.jdl.frag;

/**
 * 第九个标签：服务器论坛版块（setId传入board_id），与SevenFragment的帖子列表相同
 */
public class EightFragment extends SevenFragment {
}
