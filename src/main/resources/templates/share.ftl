<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${topic.title!}</title>
</head>
<body>
	<h1>${topic.title!}</h1>
	<p class="author">${(topic.user.nickName)!}</p>
	<#if topic.deleteReason??><p class="deleted">${topic.deleteReason}</p></#if>
	<div class="content">${topic.content!}</div>
	<#list topic.imageList![] as image>
	<img src="${image.url!}">
	</#list>
	<ul class="replies">
	<#list replyList![] as reply>
		<li>
			<p class="author">${reply.floor!}楼 ${(reply.user.nickName)!}</p>
			<p>${reply.content!}</p>
			<#list reply.imageList![] as image>
			<img src="${image.url!}">
			</#list>
			<ul class="comments">
			<#list reply.comments![] as comment>
				<li>${comment.authorNick!}: ${comment.comment!}</li>
			</#list>
			</ul>
		</li>
	</#list>
	</ul>
</body>
</html>
