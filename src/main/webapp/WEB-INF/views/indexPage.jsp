<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Streams</title></head>
<body>
<h1>Streams</h1>
<p><a href="newStream">New stream</a> | <a href="fileUpload">Files</a></p>
<form method="post" action="manageStream">
<table border="1">
    <tr>
        <th><button name="submitter" value="sortName_${sortName}">Name</button></th>
        <th>Host</th>
        <th>Port</th>
        <th><button name="submitter" value="sortStatus_${sortStatus}">Status</button></th>
        <th>Description</th>
        <th>Loop</th>
        <th>Simultaneous</th>
        <th></th>
    </tr>
    <c:forEach var="stream" items="${streamForm.streamsList}">
    <tr>
        <td><c:out value="${stream.name}"/></td>
        <td><c:out value="${stream.host}"/></td>
        <td>${stream.port}</td>
        <td>${stream.status == 1 ? 'playing' : stream.status == 2 ? 'paused' : 'stopped'}</td>
        <td><c:out value="${stream.description}"/></td>
        <td>${stream.loop ? 'yes' : 'no'}</td>
        <td>${stream.simStream ? 'yes' : 'no'}</td>
        <td>
            <button name="submitter" value="edit_${stream.id}">Edit</button>
            <button name="submitter" value="play_${stream.id}">Play</button>
            <button name="submitter" value="pause_${stream.id}">Pause</button>
            <button name="submitter" value="stop_${stream.id}">Stop</button>
            <button name="submitter" value="remove_${stream.id}">Remove</button>
        </td>
    </tr>
    </c:forEach>
</table>
</form>
</body>
</html>
