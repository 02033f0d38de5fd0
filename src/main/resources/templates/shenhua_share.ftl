<#-- 申花分享页 -->
<#include "share.ftl">
