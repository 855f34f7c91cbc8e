<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Files</title></head>
<body>
<p><a href="index">Streams</a></p>
<h1>Files</h1>
<form method="post" action="upload" enctype="multipart/form-data">
    <input type="file" name="file">
    Description <input name="description">
    <button>Upload</button>
</form>
<form id="sort" method="post" action="sortFileList"></form>
<table border="1">
    <tr>
        <th><button form="sort" name="submitter" value="sortName_${sortName}">Name</button></th>
        <th>Description</th>
        <th><button form="sort" name="submitter" value="sortSize_${sortSize}">Size</button></th>
        <th></th>
    </tr>
    <c:forEach var="file" items="${fileList}">
    <tr>
        <td><c:out value="${file.filename}"/></td>
        <td><c:out value="${file.description}"/></td>
        <td>${file.size}</td>
        <td>
            <form method="post" action="manageFile">
                <input type="hidden" name="value" value="${file.id}">
                <button>Delete</button>
            </form>
        </td>
    </tr>
    </c:forEach>
</table>
</body>
</html>
