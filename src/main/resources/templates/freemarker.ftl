<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>FreeMarker</title>
</head>
<body>FreeMarker 模板可用</body>
</html>
