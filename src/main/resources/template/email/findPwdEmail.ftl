${userName}，您好：
请点击以下链接重置密码：${resetUrl}
