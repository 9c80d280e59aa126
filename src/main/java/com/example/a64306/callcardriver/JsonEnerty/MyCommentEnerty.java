package com.example.a64306.callcardriver.JsonEnerty;

/**
 * User/GetCommentList：我写的评价（分页），与 CommentEnerty 同形
 */
public class MyCommentEnerty extends CommentEnerty {
}
