<#-- 泰达分享页: 跟帖带评论, 与 share.ftl 相同 -->
<#include "share.ftl">
