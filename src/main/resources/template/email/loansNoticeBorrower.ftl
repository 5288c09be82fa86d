${userName}，您好：
您的借款（${loanTitle}）已放款，金额${amount}元。
