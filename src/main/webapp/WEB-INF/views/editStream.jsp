<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Stream</title></head>
<body>
<p><a href="index">Streams</a></p>
<h1>${streamIsNew ? 'New stream' : 'Stream properties'}</h1>
<form method="post" action="${streamIsNew ? 'createStream' : 'updateStreamProperties'}">
    <c:if test="${!streamIsNew}"><input type="hidden" name="Id" value="${stream.id}"></c:if>
    <p>Name <input name="name" value="<c:out value="${stream.name}"/>" required></p>
    <p>Host <input name="host" value="<c:out value="${stream.host}"/>" required></p>
    <p>Port <input type="number" name="port" value="${stream.port}" required></p>
    <p>Description <input name="description" value="<c:out value="${stream.description}"/>"></p>
    <p>Loop <select name="loop">
        <option value="false">no</option>
        <option value="true" ${stream.loop ? 'selected' : ''}>yes</option>
    </select></p>
    <p>Simultaneous <select name="simStream">
        <option value="false">no</option>
        <option value="true" ${stream.simStream ? 'selected' : ''}>yes</option>
    </select></p>
    <p><button>Save</button></p>
</form>
<c:if test="${!streamIsNew}">
<h2>Files of the stream</h2>
<table border="1">
    <tr><th>File</th><th>View name</th><th>bps</th><th></th></tr>
    <c:forEach var="file" items="${stream.filesList}">
    <tr>
        <td><c:out value="${file.filename}"/></td>
        <td><input name="viewName" value="<c:out value="${file.viewName}"/>" form="file${file.id}"></td>
        <td><input name="bps" value="${file.bps}" form="file${file.id}"></td>
        <td>
            <form id="file${file.id}" method="post" action="editStream">
                <input type="hidden" name="streamId" value="${stream.id}">
                <input type="hidden" name="Id" value="${file.id}">
                <input type="hidden" name="FileId" value="${file.fileId}">
                <input type="hidden" name="filename" value="<c:out value="${file.filename}"/>">
                <button name="submitter" value="update_${file.id}">Update</button>
                <button name="submitter" value="remove_${file.id}">Remove</button>
            </form>
        </td>
    </tr>
    </c:forEach>
</table>
<h2>Uploaded files</h2>
<table border="1">
    <tr><th>File</th><th>Description</th><th>Size</th><th>bps</th></tr>
    <c:forEach var="file" items="${uploadedFileForm.fileList}">
    <tr>
        <td><c:out value="${file.filename}"/></td>
        <td><c:out value="${file.description}"/></td>
        <td>${file.size}</td>
        <td>
            <form method="post" action="fileToTrack">
                <input type="hidden" name="streamId" value="${stream.id}">
                <input type="hidden" name="Id" value="${file.id}">
                <input name="bps" required>
                <button>Add to stream</button>
            </form>
        </td>
    </tr>
    </c:forEach>
</table>
</c:if>
</body>
</html>
